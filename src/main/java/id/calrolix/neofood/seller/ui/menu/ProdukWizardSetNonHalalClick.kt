/*
 * Stores non_halal, a value ProdukWizardHalalNextClick accepts, and clears any earlier error
 * message.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardSetNonHalalClick(
    private val statusHalal: MutableState<String>,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        statusHalal.value = "non_halal"
        localError.value = null
    }
}
