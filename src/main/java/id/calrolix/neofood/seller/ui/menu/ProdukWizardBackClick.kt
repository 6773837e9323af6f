/*
 * Wraps the back action as a no-argument function object that passes the close callback, step
 * counter and error state to goBack.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class ProdukWizardBackClick(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        goBack(onClose, step, localError)
    }
}
