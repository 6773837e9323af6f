/*
 * Draws the wallet screen's top-bar back button as a composable action. The button appears only
 * when the panel state holds something other than "home". Clicking it resets the panel and clears
 * every top-up field, so the next top-up starts blank.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DompetScreenTopBarAction(
  private val panelState: MutableState<String>,
  private val errorState: MutableState<String?>,
  private val infoState: MutableState<String?>,
  private val topupQrState: MutableState<String>,
  private val topupUrlState: MutableState<String>,
  private val topupOrderState: MutableState<String>,
  private val topupPaidState: MutableState<Boolean>,
  private val backIcon: @Composable () -> Unit
) {
  @Composable
  operator fun invoke() {
    // Reading panelState here makes the button disappear on recomposition once the panel is back
    // at home.
    if(panelState.value != "home") {
      // Back to the wallet home and drop any pending top-up.
      IconButton(
        onClick = {
          panelState.value = "home"
          errorState.value = null
          infoState.value = null
          topupQrState.value = ""
          topupUrlState.value = ""
          topupOrderState.value = ""
          topupPaidState.value = false
        },
        content = backIcon
      )
    }
  }
}
