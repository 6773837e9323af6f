package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Wraps goBack so it can be passed where a () -> Unit callback is expected.
 * The back action is passed as a lambda object; goBack does all the work.
 */
internal class ProdukWizardBackAction(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Calls the same goBack as the nav icon, so both back paths match.
        goBack(onClose, step, localError)
    }
}
