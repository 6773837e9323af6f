/*
 * Filters price input to digits only, so "1.500" becomes "1500", and clears any variant error on
 * each edit.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardVarianHargaChange(
    private val state: MutableState<String>,
    private val varianError: MutableState<String?>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    state.value = it.filter { c ->
      c.isDigit()
    }
    varianError.value = null
  }
}
