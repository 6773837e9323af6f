/*
 * Checks the variant form fields and saves them as an UkuranRow in the shared variant list, either
 * replacing the row being edited or adding a new one. Checks stop at the first failure, write its
 * message to varianError and leave the dialog open. On success the dialog closes and localError is
 * cleared.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class SimpanVarian(private val varianNama: MutableState<String>, private val varianHarga: MutableState<String>, private val varianError: MutableState<String?>, private val varianStok: MutableState<String>, private val varianFotoUri: MutableState<Uri?>, private val varianThumbKeep: MutableState<String>, private val varianThumbUrl: MutableState<String>, private val editVarianIndex: MutableState<Int?>, private val ukuranRows: MutableState<List<UkuranRow>>, private val showVarianDialog: MutableState<Boolean>, private val localError: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        val nama = varianNama.value.trim()
        // Text that is not a number becomes 0, so a price of "12a" fails the next check just like
        // an empty one.
        val harga = varianHarga.value.toLongOrNull() ?: 0L
        if (nama.isEmpty()) {
            varianError.value = "Isi nama varian."
            return
        }
        if (harga <= 0) {
            varianError.value = "Harga varian harus lebih dari 0."
            return
        }
        if (varianStok.value.isBlank()) {
            varianError.value = "Isi stok varian. Boleh 0 jika habis."
            return
        }
        // A newly picked photo wins: the kept thumbnail and URL are blanked, so the row holds only
        // the Uri.
        val thumbKeep = if (varianFotoUri.value == null) varianThumbKeep.value else ""
        val thumbUrl = if (varianFotoUri.value == null) varianThumbUrl.value else ""
        if (varianFotoUri.value == null && thumbKeep.isBlank() && !gambarUrlOk(thumbUrl)) {
            varianError.value = "Pilih gambar produk untuk varian ini."
            return
        }
        // The price is stored re-formatted from the parsed number, so "0150" is saved as "150".
        val row = UkuranRow(nama, harga.toString(), varianStok.value, thumbKeep, thumbUrl, varianFotoUri.value)
        val idx = editVarianIndex.value
        // An index out of range, such as 3 in a list of two rows, adds the row at the end instead
        // of replacing one.
        ukuranRows.value = if (idx != null && idx in ukuranRows.value.indices) {
            ukuranRows.value.toMutableList().also { it[idx] = row }
        } else {
            ukuranRows.value + row
        }
        showVarianDialog.value = false
        localError.value = null
    }
}
