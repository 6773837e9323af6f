/*
 * Checks size variants before moving on: rows with blank nilai are ignored, and every remaining
 * row needs a positive price and a photo according to varianPunyaFoto. Only when both checks pass
 * is the list trimmed to those rows, the error cleared and step set to 5.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class UkuranSaveAction(
    private val ukuranRows: MutableState<List<UkuranRow>>,
    private val localError: MutableState<String?>,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val nonBlank = ukuranRows.value.filter { it.nilai.isNotBlank() }
        // Empty or unparseable harga counts as 0, so "abc" and "-5" both fail.
        val hargaInvalid = nonBlank.any { (it.harga.toLongOrNull() ?: 0L) <= 0L }
        val fotoMissing = !nonBlank.all { varianPunyaFoto(it) }
        when {
            // The price error takes precedence, so the photo error appears only once all prices
            // pass.
            hargaInvalid -> {
                localError.value = "Setiap varian wajib punya harga lebih dari 0."
            }
            fotoMissing -> {
                localError.value = "Setiap varian wajib punya gambar produk."
            }
            else -> {
                ukuranRows.value = nonBlank
                localError.value = null
                step.intValue = 5
            }
        }
    }
}
