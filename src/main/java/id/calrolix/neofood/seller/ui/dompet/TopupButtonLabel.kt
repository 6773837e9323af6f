/*
 * Composable label for the top-up button that shows a processing text while the shared loading
 * state is true and the QRIS prompt otherwise.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopupButtonLabel(
  private val loadingState: MutableState<Boolean>
) {
  @Suppress("UNUSED_PARAMETER")
  @Composable
  operator fun invoke(buttonScope: RowScope) {
    Text(text = if(loadingState.value) "Memproses…" else "Tampilkan QRIS")
  }
}
