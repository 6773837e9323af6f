/*
 * Click handler that verifies the OTP in a coroutine on the given scope. It sets loading for the
 * duration and clears the previous error first. A false result from verifyOtpCode is thrown as an
 * exception, so a wrong code and any other failure share one path into friendlyAuthError.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VerifyOtpClick(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val onLoggedIn: () -> Unit,
    private val otp: MutableState<String>,
    private val store: TokenStore,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            loading.value = true
            error.value = null
            runCatching {
                if (!verifyOtpCode(store, otp.value)) throw Exception("OTP salah")
                // Runs only after a successful check, and an exception thrown here is also
                // reported as an error.
                onLoggedIn()
            }.onFailure { error.value = friendlyAuthError(it.message) }
            // Reached after both success and failure, because runCatching holds the exception
            // instead of letting it escape.
            loading.value = false
        }
    }
}
