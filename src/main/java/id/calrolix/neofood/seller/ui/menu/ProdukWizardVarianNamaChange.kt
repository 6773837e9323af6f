/*
 * Stores the variant name exactly as typed and clears varianError, so a stale message goes away on
 * the next edit.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardVarianNamaChange(
    private val state: MutableState<String>,
    private val varianError: MutableState<String?>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    state.value = it
    varianError.value = null
  }
}
