/*
 * Turns the wizard step into a fraction of 7, so step 3 gives about 0.43.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState

internal class ProdukWizardProgress(
    private val state: MutableIntState,
) : Function0<Float> {
  override fun invoke(): Float {
    return state.intValue / 7.0f
  }
}
