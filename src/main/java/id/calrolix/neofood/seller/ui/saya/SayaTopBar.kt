/*
 * Stores the "Saya" top app bar as one reusable composable lambda value.
 */
package id.calrolix.neofood.seller.ui.saya

import androidx.compose.runtime.Composable
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar

internal object SayaTopBar {
  @JvmStatic
  val topBar: @Composable () -> Unit = {
    NfsTopAppBar("Saya")
  }
}
