/*
 * Resets the caller's form state in one call: the step goes back to 0, the OTP text is emptied,
 * and the error, autofill hint and autofill-done flag are cleared. This class only writes the five
 * states.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetFormAction(
    private val step: MutableState<Int>,
    private val otp: MutableState<String>,
    private val error: MutableState<String?>,
    private val autofillHint: MutableState<String?>,
    private val autofillDone: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Back to the first step with the OTP state cleared.
        step.value = 0
        otp.value = ""
        error.value = null
        autofillHint.value = null
        autofillDone.value = false
    }
}
