package id.calrolix.neofood.seller.ui.saya

import androidx.compose.runtime.Composable
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar

/**
 * Top bar titled "Saya"; an object val, so built once and reused.
 */
internal object ComposableSingletonsSayaScreenKt1 {
  @JvmStatic
  val `lambda-1`: @Composable () -> Unit = {
    NfsTopAppBar("Saya")
  }
}
