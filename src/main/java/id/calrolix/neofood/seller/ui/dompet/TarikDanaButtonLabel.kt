/*
 * Composable button label that reads loadingState. It shows a sending message while a request runs
 * and recomposes when that flag changes.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TarikDanaButtonLabel(
  private val loadingState: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(buttonScope: RowScope) {
    Text(if (loadingState.value) "Mengirim\u2026" else "Ajukan tarik dana")
  }
}
