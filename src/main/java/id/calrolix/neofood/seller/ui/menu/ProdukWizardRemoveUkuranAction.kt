/*
 * Removes the size row at a fixed index by copying the shared list, deleting that entry and
 * storing the new list.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardRemoveUkuranAction(
    private val ukuranRows: MutableState<List<UkuranRow>>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        val rows = produkWizardUkuranRows(ukuranRows).toMutableList()
        // Throws if the index is no longer inside the list.
        rows.removeAt(index)
        setProdukWizardUkuranRows(ukuranRows, rows)
    }
}
