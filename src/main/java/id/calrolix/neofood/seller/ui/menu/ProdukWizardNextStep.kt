/*
 * Click handler for moving the wizard forward: while the name is blank it sets an error message,
 * and otherwise it clears that error and moves to step 2.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ProdukWizardNextStep(
    private val nama: MutableState<String>,
    private val localError: MutableState<String?>,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // isBlank rejects whitespace-only names such as "   " as well as empty ones.
        if (readNama(nama).isBlank()) {
            writeLocalError(localError, "Isi nama menu dulu.")
        } else {
            writeLocalError(localError, null)
            writeStep(step, 2)
        }
    }
}
