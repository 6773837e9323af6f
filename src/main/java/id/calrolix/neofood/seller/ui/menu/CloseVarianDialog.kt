/*
 * Callable that closes the variant dialog by setting its shared visibility state to false.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

class CloseVarianDialog(private val showVarianDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVarianDialog.value = false
    }
}
