/*
 * Builds a save handler that launches a coroutine to post the trimmed form fields with the auth
 * header, then sets info and reloads the list through loadRekening. Any exception, including a
 * non-ok reply, ends up in error.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun SimpanRekeningAction(
    scope: CoroutineScope,
    bank: MutableState<String>,
    noRek: MutableState<String>,
    namaRek: MutableState<String>,
    info: MutableState<String?>,
    rekening: MutableState<List<RekeningRow>>,
    selectedRek: MutableState<Int?>,
    error: MutableState<String?>,
): () -> Unit = {
    scope.launch {
        runCatching {
            // The trimmed bank text also fills the label field.
            val body = mapOf(
                "bank" to bank.value.trim(),
                "no_rekening" to noRek.value.trim(),
                "nama_rekening" to namaRek.value.trim(),
                "label" to bank.value.trim(),
            )

            val resp = ApiClient.api.rekeningSimpan(ApiClient.authHeader(), body)
            // A non-ok reply is turned into an exception so the single onFailure path reports it;
            // if resp.error is null, the message is the fixed "Gagal simpan".
            if (!resp.ok) {
                throw Exception(resp.error ?: "Gagal simpan")
            }
            info.value = "Rekening disimpan"
            loadRekening(
                scope = scope,
                rekening = rekening,
                selectedRek = selectedRek,
                error = error,
                )
        }.onFailure {
            error.value = it.message
        }
    }
}
