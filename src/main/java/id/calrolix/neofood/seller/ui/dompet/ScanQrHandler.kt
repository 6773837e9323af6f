/*
 * Turns a scanned QR string into form state: parsePayQr either yields null, which shows an error,
 * or fields that are copied into the shared states.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState

internal class ScanQrHandler(
  private val errorState: MutableState<String?>,
  private val scanRawState: MutableState<String>,
  private val payHpState: MutableState<String>,
  private val payLockedState: MutableState<Long>,
  private val payJumlahState: MutableState<String>
) : (String) -> Unit {
  override fun invoke(raw: String) {
    val parsed = parsePayQr(raw)
    if (parsed == null) {
      errorState.value = "QR tidak dikenali. Scan QR NeoPay atau QR toko."
    } else {
      // A successful scan clears any error left by an earlier failed scan.
      errorState.value = null
      scanRawState.value = parsed.raw
      payHpState.value = parsed.hp
      payLockedState.value = parsed.amount
      // An amount of zero or less leaves the field empty for manual entry; 15000 becomes "15000".
      payJumlahState.value = if (parsed.amount > 0) parsed.amount.toString() else ""
    }
  }
}
