/*
 * Flips the warung's temporary-closed flag on the server and mirrors the result into the shared
 * tutup state. Failures, including a not-ok response, set error, and a success leaves error
 * untouched.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handler of the one-tap open/close toggle; keeps the server's `tutup_sementara` when it returns one. */
internal class WarungToggleTutupAction(
    private val scope: CoroutineScope,
    private val tutup: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching {
                // Computed from the state at launch; tutup itself stays unchanged until the server
                // answers.
                val next = !tutup.value
                val r = ApiClient.api.tokoUpdate(
                    ApiClient.authHeader(), mapOf("tutup_sementara" to next)
                )
                if (!r.ok) throw Exception(r.error ?: "Gagal ubah status")
                val d = r.data.asObjOrNull()
                // Example: tutup false gives next true, but if the response data object holds
                // tutup_sementara false, the state stays false; with no object data, true is
                // stored.
                tutup.value = if (d != null) d.bool("tutup_sementara") else next
            }.onFailure { error.value = it.message }
        }
    }
}
