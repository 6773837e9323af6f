package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class OtpFilter(
    private val otp: MutableState<String>,
) : (String) -> Unit {
    /**
     * Example: pasting "12a3-45678" stores "123456".
     */
    override fun invoke(it: String) {
        // Keeps only digits, at most six of them.
        otp.value = it.filter { ch -> ch.isDigit() }.take(6)
    }
}
