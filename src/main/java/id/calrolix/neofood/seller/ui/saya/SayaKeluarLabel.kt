package id.calrolix.neofood.seller.ui.saya

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Logout button label, same RowScope shape as the update-check label above.
 */
internal object SayaKeluarLabel {
  @JvmStatic
  val keluarLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Keluar",
    )
  }
}
