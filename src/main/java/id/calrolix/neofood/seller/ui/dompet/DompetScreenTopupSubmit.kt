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
  private val loadingDelegate: MutableState<Boolean>,
  private val errorDelegate: MutableState<String?>,
  private val infoDelegate: MutableState<String?>,
  private val topupPaidDelegate: MutableState<Boolean>,
  private val topupQrDelegate: MutableState<String>,
  private val topupUrlDelegate: MutableState<String>,
  private val topupOrderDelegate: MutableState<String>,
  private val topupNominalDelegate: MutableState<String>,
  private val topupRefDelegate: MutableState<String>,
  private val topupFeeDelegate: MutableState<Int>
) : Function0<Unit> {
  override fun invoke() {
    // Earlier results are cleared first so a failed request never leaves an old QR, URL or order
    // shown.
    scope.launch {
      loadingDelegate.value = true
      errorDelegate.value = null
      infoDelegate.value = null
      topupPaidDelegate.value = false
      topupQrDelegate.value = ""
      topupUrlDelegate.value = ""
      topupOrderDelegate.value = ""
      try {
        // Input that is not a plain integer is sent as 0, e.g. "10.000" gives 0.
        val nominal = topupNominalDelegate.value.toLongOrNull() ?: 0L
        val env = ApiClient.api.dompetTopup(ApiClient.authHeader(), mapOf("nominal" to nominal))
        // A failed envelope shows its own error, or a generic message when it has none.
        if(!env.ok) throw Exception(env.error ?: "Gagal top up")
        val d = env.data.asObjOrNull()
        topupOrderDelegate.value = d?.str("order_id") ?: ""
        topupRefDelegate.value = d?.str("reference") ?: ""
        topupFeeDelegate.value = d?.int("biaya") ?: 0
        topupQrDelegate.value = d?.str("qr_string") ?: ""
        topupUrlDelegate.value = d?.str("payment_url") ?: ""
        // Either a QR string or a payment URL alone is enough. Fields set above stay set when this
        // throws.
        if(topupQrDelegate.value.isBlank() && topupUrlDelegate.value.isBlank()) throw Exception("QRIS tidak terbentuk")
        infoDelegate.value = "Scan QRIS ini dari aplikasi bank atau e-wallet."
      }
      catch(e: Throwable) {
        errorDelegate.value = e.message
      }
      // Reached after success or any caught failure, so the button leaves the loading state.
      loadingDelegate.value = false
    }
  }
}
