/*
 * Asks the server to change the account email to the trimmed new value and reports the result
 * through Compose state.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str

private suspend fun emailAkunUbah(
    baru: MutableState<String>,
    info: MutableState<String>,
    error: MutableState<String?>,
    pending: MutableState<String>,
) {
    runCatching {
        val env = ApiClient.api.akunPost(
            ApiClient.authHeader(),
            "email",
            mapOf("email" to baru.value.trim()),
        )
        if (!env.ok) throw Exception(env.error ?: "Gagal ubah email")
        val d = env.data.asObjOrNull()
        // A missing or blank server message falls back to the default notice.
        info.value = (d?.str("message") ?: "").ifBlank { "Cek inbox email baru." }
        error.value = null
        // The trimmed address is recorded as pending only on success. On failure, info and pending
        // keep their old values.
        pending.value = baru.value.trim()
    }.onFailure {
        error.value = it.message
    }
}
