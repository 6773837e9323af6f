/*
 * Clears the payment form as a click callback: the scanned payload, phone, amount, PIN and error
 * are emptied, and the locked amount goes back to 0 so typed amounts apply again.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState

private class ResetFormAction(
    val scanRaw: MutableState<String?>,
    val payHp: MutableState<String>,
    val payJumlah: MutableState<String>,
    val payLocked: MutableState<Long>,
    val payPin: MutableState<String>,
    val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scanRaw.value = ""
        payHp.value = ""; payJumlah.value = ""; payLocked.value = 0L; payPin.value = ""
        error.value = null
    }
}
