package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import kotlinx.coroutines.CoroutineScope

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
        // The draft is cleared only after the server accepts the message, so any failure keeps the
        // text for another send.
        draft.value = ""
        chatThreadMuat(scope, idThread, pesan, error)
    }.onFailure { error.value = it.message }
}
