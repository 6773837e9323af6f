package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Back action for the wallet screen; it resets panel, messages and top-up state together.
 */
internal class DompetScreenTopBarAction(
  private val panelDelegate: MutableState<String>,
  private val errorDelegate: MutableState<String?>,
  private val infoDelegate: MutableState<String?>,
  private val topupQrDelegate: MutableState<String>,
  private val topupUrlDelegate: MutableState<String>,
  private val topupOrderDelegate: MutableState<String>,
  private val topupPaidDelegate: MutableState<Boolean>,
  private val backIcon: @Composable () -> Unit
) {
  @Composable
  operator fun invoke() {
    // Only emitted away from the home panel, so home shows no back icon.
    if(panelDelegate.value != "home") {
      // Back to the wallet home and drop any pending top-up.
      IconButton(
        onClick = {
          panelDelegate.value = "home"
          errorDelegate.value = null
          infoDelegate.value = null
          topupQrDelegate.value = ""
          topupUrlDelegate.value = ""
          topupOrderDelegate.value = ""
          topupPaidDelegate.value = false
        },
        content = backIcon
      )
    }
  }
}
