package id.calrolix.neofood.seller.ui.saya

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Shared composable lambdas of the "Saya" screen: top bar, update-check button label, logout button label. */
object SayaScreenSlots {
  /**
   * Each entry reads its holder's field, so both names return the same lambda instance.
   */
  internal val topBar: @Composable () -> Unit = SayaTopBar.topBar

  internal val cekPembaruanLabel: @Composable RowScope.() -> Unit = SayaCekPembaruanLabel.cekPembaruanLabel

  internal val keluarLabel: @Composable RowScope.() -> Unit = SayaKeluarLabel.keluarLabel
}
