/*
 * Hides the delete dialog on dismiss, but ignores the dismiss while loading is true so the dialog
 * stays open.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardHapusDialogDismiss(
    private val loading: MutableState<Boolean>,
    private val showHapusDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!loading.value) showHapusDialog.value = false
    }
}
