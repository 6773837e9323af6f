/*
 * Returns a click handler that flips the registration flag, resets the mode to "hp" and clears the
 * error, in that order.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.runtime.MutableState

internal fun ToggleDaftarAction(
    daftarState: MutableState<Boolean>,
    modeState: MutableState<String>,
    errorState: MutableState<String?>,
): () -> Unit = {
    setDaftar(daftarState, !isDaftar(daftarState))
    setMode(modeState, "hp")
    setError(errorState, null)
}
