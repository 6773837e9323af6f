/*
 * Checks the halal choice before moving to step 7; only the exact strings halal or non_halal pass,
 * otherwise an error is set and the step stays.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ProdukWizardHalalNextClick(
    private val statusHalal: MutableState<String>,
    private val localError: MutableState<String?>,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The match is exact, so an empty or differently cased value fails.
        if (statusHalal.value != "halal" && statusHalal.value != "non_halal") {
            localError.value = "Pilih pernyataan Halal atau Non-halal."
        } else {
            localError.value = null
            step.intValue = 7
        }
    }
}
