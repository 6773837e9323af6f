package id.calrolix.neofood.seller.ui.saya

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Shared composable lambdas of the "Saya" screen: top bar, update-check button label, logout button label. */
object `ComposableSingletons$SayaScreenKt` {
  /**
   * Each entry reads its holder's field, so both names return the same lambda instance.
   */
  internal val `lambda-1`: @Composable () -> Unit = ComposableSingletonsSayaScreenKt1.`lambda-1`

  internal val `lambda-2`: @Composable RowScope.() -> Unit = ComposableSingletonsSayaScreenKt2.`lambda-2`

  internal val `lambda-3`: @Composable RowScope.() -> Unit = ComposableSingletonsSayaScreenKt3.`lambda-3`
}
