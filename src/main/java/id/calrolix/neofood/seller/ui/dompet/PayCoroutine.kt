/*
 * Runs one payment: checks the amount and PIN, sends them with the scanned payload, then writes
 * the outcome into shared Compose state. Any failure, from the checks or the call, ends up in
 * error, and loading is cleared afterwards either way.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope

internal class PayCoroutine(
    val loading: MutableState<Boolean>,
    val error: MutableState<String?>,
    val payLocked: MutableState<Long>,
    val payJumlah: MutableState<String>,
    val payPin: MutableState<String>,
    val scanRaw: MutableState<String?>,
    val payHp: MutableState<String>,
    val info: MutableState<String?>,
    val panel: MutableState<String>,
    val scope: CoroutineScope,
    val saldo: MutableState<Double>
) {
    suspend fun invoke() {
        // Clearing error at the start means a message from an earlier attempt does not stay on
        // screen during a new one.
        loading.value = true; error.value = null
        try {
            // A locked amount from the scanned code wins over the typed one
            val jumlah = if (payLocked.value > 0) payLocked.value
                         else payJumlah.value.toLongOrNull() ?: 0L
            // Amounts below 1000 stop here, so a blank or unparseable typed amount, read as 0, is
            // rejected before any network call.
            if (jumlah < 1000) throw Exception("Minimal bayar Rp 1.000.")
            if (payPin.value.length < 6) throw Exception("PIN Dompet 6 digit.")
            val r = ApiClient.api.dompetNeopayBayar(
                ApiClient.authHeader(),
                mapOf("payload" to scanRaw.value, "jumlah" to jumlah, "pin" to payPin.value)
            )
            if (!r.ok) throw Exception(r.error ?: "Gagal bayar")
            val data = r.data.asObjOrNull()
            val penerima = data?.str("penerima").orEmpty()
            val kode = data?.str("kode").orEmpty()
            // Falls back to the typed phone number when the response names no recipient; the code
            // suffix is added only when the response has one.
            info.value = "NeoPay berhasil ke " +
                (if (penerima.isNotBlank()) penerima else payHp.value) +
                (if (kode.isNotBlank()) " · $kode" else "")
            scanRaw.value = ""; payPin.value = ""; panel.value = "home"
            reloadSaldo(scope, saldo, error)
        } catch (e: Throwable) { error.value = e.message }
        loading.value = false
    }
}
