/*
 * Text-change callback that keeps digits only and at most the first six, so "12a34567" becomes
 * "123456".
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState

internal class PayPinInput(
  private val payPinState: MutableState<String>
) : (String) -> Unit {
  override fun invoke(v: String) {
    payPinState.value = v.filter { it.isDigit() }.take(6)
  }
}
