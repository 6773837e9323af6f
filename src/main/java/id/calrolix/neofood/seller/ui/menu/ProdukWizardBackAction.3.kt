package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The back action is passed as a lambda object; goBack does all the work.
 */
private class ProdukWizardBackAction(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        goBack(onClose, step, localError)
    }
}
