/*
 * Stores the "Cek pembaruan" text as a RowScope composable lambda, so it can be passed as row
 * content such as a button label.
 */
package id.calrolix.neofood.seller.ui.saya

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SayaCekPembaruanLabel {
  @JvmStatic
  val cekPembaruanLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cek pembaruan",
    )
  }
}
