/*
 * Sends a chat message to a thread, then reloads that thread's messages into Compose state.
 * Failures from either call are written to the shared error state as the exception message.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.objList
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The draft is cleared only after the server accepts the message. The reload is launched in scope,
 * so this function returns before the new list arrives, and any earlier error stays until the
 * reload succeeds.
 */
private suspend fun chatThreadKirim(
    scope: CoroutineScope,
    idThread: Int,
    isi: String,
    draft: MutableState<String>,
    pesan: MutableState<List<Pair<Boolean, String>>>,
    error: MutableState<String?>
) {
    runCatching {
        val env = ApiClient.api.chatKirim(ApiClient.authHeader(), idThread = idThread, body = mapOf("isi" to isi))
        if (!env.ok) throw Exception(env.error ?: "Gagal kirim")
        draft.value = ""
        chatThreadMuat(scope, idThread, pesan, error)
    }.onFailure { error.value = it.message }
}

private fun chatThreadMuat(scope: CoroutineScope, idThread: Int, pesan: MutableState<List<Pair<Boolean, String>>>, error: MutableState<String?>) {
    scope.launch {
        runCatching {
            val res = ApiClient.api.chatPesan(ApiClient.authHeader(), idThread = idThread)
            if (!res.ok) throw Exception(res.error ?: "Gagal memuat pesan")
            // Each message becomes a pair of its saya flag and its isi text. A response with no
            // object or no pesan list gives an empty list rather than an error.
            pesan.value = res.data.asObjOrNull()?.objList("pesan")?.map { it.bool("saya") to it.str("isi") } ?: emptyList()
            error.value = null
        }.onFailure { error.value = it.message }
    }
}
