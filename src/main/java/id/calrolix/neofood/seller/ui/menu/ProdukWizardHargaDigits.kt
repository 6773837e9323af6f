/*
 * Text-change callback that keeps only digits, turning "Rp 35.000" into "35000", then hands the
 * result to writeHarga.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableState

internal class ProdukWizardHargaDigits(
    private val harga: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        writeHarga(harga, value.filter { it.isDigit() })
    }
}
