/*
 * Text-change callback that forwards the typed name unchanged to writeNama with its held state.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardNamaSetter(
    private val nama: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        writeNama(nama, value)
    }
}
