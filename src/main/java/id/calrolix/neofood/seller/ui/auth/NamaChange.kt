/*
 * Stores the typed name in shared state unchanged, with no trimming or length limit.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal class NamaChange(
    private val nama: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nama.value = it
    }
}
