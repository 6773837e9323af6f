/*
 * Wraps goBack with its close callback, step counter and error state, so it can be passed wherever
 * a no-argument function is expected.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Suppress("unused")
private class GoBackAction(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() = goBack(onClose, step, localError)
}
