/*
 * Copies each new stock text into stok unchanged, with no parsing or filtering.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardStokChange(
    private val stok: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        stok.value = it
    }
}
