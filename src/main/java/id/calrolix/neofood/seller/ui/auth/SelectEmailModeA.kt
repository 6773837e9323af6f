/*
 * Sets the shared mode to "email" and clears the error so an old message does not linger.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class SelectEmailModeA(
    private val mode: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mode.value = "email"
        error.value = null
    }
}
