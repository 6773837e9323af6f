/*
 * Writes the typed email into shared state, trimming outer whitespace and keeping at most 120
 * characters.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class EmailChange(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it.trim().take(120)
    }
}
