/*
 * Starts a wallet top-up as a no-argument callback. It launches a coroutine on the given scope and
 * clears the earlier messages and top-up fields. It then calls the top-up endpoint with the
 * entered nominal and writes the returned order id, reference, fee, QR string and payment URL into
 * shared Compose states that other dompet classes read. The loading state stays true for the whole
 * request and is reset afterwards, whether the call succeeded or failed.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DompetScreenTopupSubmit(
  private val scope: CoroutineScope,
  private val loadingState: MutableState<Boolean>,
  private val errorState: MutableState<String?>,
  private val infoState: MutableState<String?>,
  private val topupPaidState: MutableState<Boolean>,
  private val topupQrState: MutableState<String>,
  private val topupUrlState: MutableState<String>,
  private val topupOrderState: MutableState<String>,
  private val topupNominalState: MutableState<String>,
  private val topupRefState: MutableState<String>,
  private val topupFeeState: MutableState<Int>
) : Function0<Unit> {
  override fun invoke() {
    scope.launch {
      loadingState.value = true
      errorState.value = null
      infoState.value = null
      topupPaidState.value = false
      topupQrState.value = ""
      topupUrlState.value = ""
      topupOrderState.value = ""
      try {
        // Empty or non-numeric input is sent as nominal 0 rather than failing here; for example,
        // "abc" becomes 0.
        val nominal = topupNominalState.value.toLongOrNull() ?: 0L
        val env = ApiClient.api.dompetTopup(ApiClient.authHeader(), mapOf("nominal" to nominal))
        if(!env.ok) throw Exception(env.error ?: "Gagal top up")
        val d = env.data.asObjOrNull()
        topupOrderState.value = d?.str("order_id") ?: ""
        topupRefState.value = d?.str("reference") ?: ""
        topupFeeState.value = d?.int("biaya") ?: 0
        topupQrState.value = d?.str("qr_string") ?: ""
        topupUrlState.value = d?.str("payment_url") ?: ""
        // A response with neither a QR string nor a payment URL counts as an error, so the catch
        // below shows this message.
        if(topupQrState.value.isBlank() && topupUrlState.value.isBlank()) throw Exception("QRIS tidak terbentuk")
        infoState.value = "Scan QRIS ini dari aplikasi bank atau e-wallet."
      }
      catch(e: Throwable) {
        errorState.value = e.message
      }
      loadingState.value = false
    }
  }
}
