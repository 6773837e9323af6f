/*
 * Text-change callback that keeps only the digit characters of the input and stores them in
 * payJumlahState.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState

internal class PayJumlahInput(
  private val payJumlahState: MutableState<String>
) : (String) -> Unit {
  override fun invoke(v: String) {
    payJumlahState.value = v.filter { it.isDigit() }
  }
}
