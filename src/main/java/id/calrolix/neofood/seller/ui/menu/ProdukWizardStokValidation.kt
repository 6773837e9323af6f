/*
 * Checks the stock field before the wizard moves on. A blank value sets an error and leaves the
 * step as it is; any other value clears the error and sets the step to 4.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ProdukWizardStokValidation(
    private val stok: MutableState<String>,
    private val localError: MutableState<String?>,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val raw = produkWizardStok(stok)
        // Only blankness is checked here, so "0" passes, as the message allows.
        if (raw.isBlank()) {
            setProdukWizardLocalError(localError, "Isi jumlah stok dulu. Boleh 0 jika habis.")
        } else {
            setProdukWizardLocalError(localError, null)
            setProdukWizardStep(step, 4)
        }
    }
}
