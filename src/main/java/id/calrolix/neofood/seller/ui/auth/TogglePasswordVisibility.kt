/*
 * Flips the shared showPassword flag on each call, so two calls restore its starting value.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class TogglePasswordVisibility(
    private val showPassword: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPassword.value = !showPassword.value
    }
}
