/*
 * Stores halal, a value ProdukWizardHalalNextClick accepts, and clears any earlier error message.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardSetHalalClick(
    private val statusHalal: MutableState<String>,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        statusHalal.value = "halal"
        localError.value = null
    }
}
