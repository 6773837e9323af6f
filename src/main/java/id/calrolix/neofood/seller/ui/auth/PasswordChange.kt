/*
 * Stores the typed password in shared state, cut to its first 80 characters, with whitespace kept.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class PasswordChange(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it.take(80)
    }
}
