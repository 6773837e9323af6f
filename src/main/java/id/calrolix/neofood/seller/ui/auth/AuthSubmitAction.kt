/*
 * Runs a login or registration submit on the given coroutine scope and reports progress through
 * the shared Compose states. In email mode with daftar false it posts a password login and stores
 * the returned token. Every other case posts an OTP request with hp. That request either accepts a
 * token the server hands out directly, or saves the challenge and moves step to 1. Failures from
 * either call become an error message.
 */
package id.calrolix.neofood.seller.ui.auth

import id.calrolix.neofood.seller.BuildConfig
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.TokenStore
import kotlinx.coroutines.launch

internal class AuthSubmitAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val store: TokenStore,
    private val onLoggedIn: () -> Unit,
    private val mode: androidx.compose.runtime.MutableState<String>,
    private val daftar: androidx.compose.runtime.MutableState<Boolean>,
    private val email: androidx.compose.runtime.MutableState<String>,
    private val password: androidx.compose.runtime.MutableState<String>,
    private val hp: androidx.compose.runtime.MutableState<String>,
    private val nama: androidx.compose.runtime.MutableState<String>,
    private val autofillDone: androidx.compose.runtime.MutableState<Boolean>,
    private val step: androidx.compose.runtime.MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            setLoading(loading, true)
            setError(error, null)
            try {
                // Email mode with daftar true falls through to the OTP request, the same as any
                // other mode.
                if (getMode(mode) == "email" && !isDaftar(daftar)) {
                    val out = ApiClient.api.passwordLogin(mapOf(
                        "email" to getEmail(email).trim(),
                        "password" to getPassword(password),
                        "device_label" to "android",
                        "app_vn" to BuildConfig.VERSION_NAME,
                        "app_vc" to BuildConfig.VERSION_CODE
                    ))
                    // A reply with ok true but a blank token still counts as a failure. The
                    // server's error text, or the fallback, becomes the message handled by the
                    // catch below.
                    if (!out.ok || out.accessToken.isNullOrBlank()) throw Exception(out.error ?: "Login gagal")
                    store.setToken(out.accessToken!!)
                    onLoggedIn()
                    // Returning here skips the loading reset at the end of the block, as the
                    // bypass return below also does.
                    return@launch
                }

                val body = mutableMapOf(
                    "hp" to getHp(hp).trim(),
                    "intent" to if (isDaftar(daftar)) "daftar" else "login"
                )
                // nama is sent only when registering and non-blank, so a login body holds just hp
                // and intent.
                if (isDaftar(daftar) && getNama(nama).isNotBlank()) body["nama"] = getNama(nama).trim()
                val out = ApiClient.api.otpRequest(body)
                if (!out.ok) throw Exception(out.error ?: "Gagal kirim OTP")
                // The server may skip the OTP step and hand out a token directly.
                if (out.bypassed == true && !out.accessToken.isNullOrBlank()) {
                    store.setToken(out.accessToken!!); onLoggedIn(); return@launch
                }
                // The challenge is stored before step changes to 1.
                store.setChallenge(out.challenge)
                setAutofillDone(autofillDone, false)
                setStep(step, 1)
            } catch (e: Throwable) {
                // Catching Throwable sends network failures and the exceptions thrown above
                // through friendlyAuthError.
                setError(error, friendlyAuthError(e.message))
            }
            setLoading(loading, false)
        }
    }
}
