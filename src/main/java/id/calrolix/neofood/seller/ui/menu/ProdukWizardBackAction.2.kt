package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Wraps produkWizardGoBack so it can be passed where a () -> Unit callback is expected.
 */
internal class ProdukWizardBackAction(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        produkWizardGoBack(onClose, step, localError)
    }
}
