/*
 * Keeps only the digits of stock input, so "12a" becomes "12"; varianError is left unchanged.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardVarianStokChange(
    private val varianStok: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    varianStok.value = it.filter { c ->
      c.isDigit()
    }
  }
}
