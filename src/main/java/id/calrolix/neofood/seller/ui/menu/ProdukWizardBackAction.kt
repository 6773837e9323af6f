package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class ProdukWizardBackAction(
    private val onClose: () -> Unit,
    private val step: MutableIntState,
    private val localError: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    // Calls the same goBack as the nav icon, so both back paths match.
    goBack(onClose, step, localError)
  }
}
