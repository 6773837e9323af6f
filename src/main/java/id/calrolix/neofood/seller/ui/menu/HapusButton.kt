/*
 * Renders a red delete button that, when a product item is being edited, asks the server to delete
 * it through the produkStatus call with the action "hapus". The caller shares state with it:
 * loading disables the button and changes its label while the request runs, localError holds the
 * failure text, and showHapusDialog is cleared once the request finishes on either path. A
 * non-blank success message from the server is passed to onError before onSaved runs, and failures
 * also go to onError. A click does nothing when edit is null.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HapusButton(private val edit: ProdukItem?, private val scope: CoroutineScope, private val loading: MutableState<Boolean>, private val localError: MutableState<String?>, private val onError: (String?) -> Unit, private val onSaved: () -> Unit, private val showHapusDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Button(
                            onClick = {
                                if (edit != null) {
                                    val idMenu = edit.id
                                    // The request runs in the caller's scope, so the click handler
                                    // returns at once and the UI keeps reacting to the loading
                                    // flag.
                                    scope.launch {
                                        loading.value = true
                                        // Clears any earlier failure so a retry starts without a
                                        // stale message.
                                        localError.value = null
                                        try {
                                            val res = ApiClient.api.produkStatus(
                                                ApiClient.authHeader(),
                                                mapOf(
                                                    "id_index" to idMenu,
                                                    "aksi" to "hapus"
                                                )
                                            )
                                            if (res.ok) {
                                                // A null or blank message is dropped, so onError is
                                                // called on success only when there is real text to
                                                // show.
                                                val msg = res.message?.takeIf { it.isNotBlank() }
                                                showHapusDialog.value = false
                                                // the server's success message is shown through the same callback
                                                if (msg != null) {
                                                    onError(msg)
                                                }
                                                // Runs after the dialog is hidden, so the caller can
                                                // refresh its list with the dialog already closed.
                                                onSaved()
                                            } else {
                                                // Throwing sends a server-side failure through the
                                                // same catch as network errors, with the server's
                                                // error text or a fixed fallback.
                                                throw Exception(res.error ?: "Gagal hapus menu")
                                            }
                                        } catch (e: Throwable) {
                                            localError.value = e.message ?: "Gagal hapus menu"
                                            onError(localError.value)
                                            showHapusDialog.value = false
                                        }
                                        // Reached after both paths because the catch takes every
                                        // Throwable, so the button is enabled again.
                                        loading.value = false
                                    }
                                }
                            },
                            enabled = !loading.value,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.error
                            )
                        ) {
                            Text(if (loading.value) "Menghapus…" else "Hapus")
                        }
    }
}
