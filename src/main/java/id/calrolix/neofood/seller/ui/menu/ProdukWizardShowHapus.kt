/*
 * Click callback that asks for the delete confirmation dialog by setting its shared flag to true.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardShowHapus(
    private val showHapusDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHapusDialog.value = true
    }
}
