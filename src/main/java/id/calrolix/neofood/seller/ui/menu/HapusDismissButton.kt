/*
 * Cancel button for the delete dialog that hides it, and is disabled while the delete request is
 * loading, so the dialog stays open until the request ends.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class HapusDismissButton(private val showHapusDialog: MutableState<Boolean>, private val loading: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        TextButton(
                            onClick = { showHapusDialog.value = false },
                            enabled = !loading.value,
                            content = { Text("Batal") }
                        )
    }
}
