/*
 * Submits a withdrawal in a coroutine on the given scope. It builds a request body from the form
 * states and calls dompetTarik with the auth header. On success it sets an info message, reloads
 * the balance through reloadSaldo and sets panelState to "home". Any thrown exception becomes the
 * error message.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TarikDanaAction(
  private val scope: CoroutineScope,
  private val loadingState: MutableState<Boolean>,
  private val errorState: MutableState<String?>,
  private val tarikJumlahState: MutableState<String>,
  private val selectedRekState: MutableState<Int?>,
  private val bankState: MutableState<String>,
  private val noRekState: MutableState<String>,
  private val namaRekState: MutableState<String>,
  private val infoState: MutableState<String?>,
  private val saldoState: MutableState<Double>,
  private val panelState: MutableState<String>
) : () -> Unit {
  override fun invoke() {
    scope.launch {
      loadingState.value = true
      errorState.value = null
      runCatching {
        // Blank or non-numeric text is sent as 0 rather than failing here.
        val jumlah = tarikJumlahState.value.toLongOrNull() ?: 0L
        val body = mutableMapOf<String, Any>("jumlah" to jumlah)
        val sel = selectedRekState.value
        // A saved account is referenced by id; otherwise the account details are sent inline.
        if (sel != null && sel > 0) body["id_rekening"] = sel
        else {
          body["bank"] = bankState.value.trim()
          body["no_rekening"] = noRekState.value.trim()
          body["nama_rekening"] = namaRekState.value.trim()
        }
        val res = ApiClient.api.dompetTarik(ApiClient.authHeader(), body)
        // A response that is not ok is thrown, so it reaches the same onFailure handler as network
        // errors.
        if (!res.ok) throw Exception(res.error ?: "Gagal tarik")
        infoState.value = "Pengajuan tarik dana dikirim"
        reloadSaldo(scope, saldoState, errorState)
        panelState.value = "home"
      }.onFailure { errorState.value = it.message }
      // Runs after success or a caught failure, so the loading flag is reset either way.
      loadingState.value = false
    }
  }
}
