/*
 * Turns the payment coroutine into a plain click callback: each call starts a new PayCoroutine in
 * the given scope and passes the same state holders through, so its writes reach the state the
 * screen reads.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PayLauncher(
    val scope: CoroutineScope,
    val loading: MutableState<Boolean>,
    val error: MutableState<String?>,
    val payLocked: MutableState<Long>,
    val payJumlah: MutableState<String>,
    val payPin: MutableState<String>,
    val scanRaw: MutableState<String?>,
    val payHp: MutableState<String>,
    val info: MutableState<String?>,
    val panel: MutableState<String>,
    val saldo: MutableState<Double>
) : () -> Unit {
    override fun invoke() {
        // Launching keeps invoke non-suspending, as a () -> Unit callback requires.
        scope.launch {
            PayCoroutine(loading, error, payLocked, payJumlah, payPin, scanRaw, payHp, info, panel, scope, saldo).invoke()
        }
    }
}
