/*
 * Moves the wizard step counter to 6 and clears any error, with no check on the entered data
 * first.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ProdukWizardFotoNextClick(
    private val localError: MutableState<String?>,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        localError.value = null
        step.intValue = 6
    }
}
