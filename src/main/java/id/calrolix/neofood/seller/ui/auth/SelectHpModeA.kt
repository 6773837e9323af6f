/*
 * Sets the shared mode to "hp" and clears the error, mirroring the email-mode action.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class SelectHpModeA(
    private val mode: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mode.value = "hp"
        error.value = null
    }
}
