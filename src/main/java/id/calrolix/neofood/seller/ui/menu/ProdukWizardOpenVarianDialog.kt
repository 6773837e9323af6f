/*
 * Resets the shared variant-form state to a blank entry and then opens the variant dialog, as a
 * no-argument callback. Name, photo, thumbnails and error are cleared, while price and stock start
 * from the product's own values.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ProdukWizardOpenVarianDialog(
    private val editVarianIndex: MutableState<Int?>,
    private val varianNama: MutableState<String>,
    private val harga: MutableState<String>,
    private val varianHarga: MutableState<String>,
    private val stok: MutableState<String>,
    private val varianStok: MutableState<String>,
    private val varianFotoUri: MutableState<Uri?>,
    private val varianThumbKeep: MutableState<String>,
    private val varianThumbUrl: MutableState<String>,
    private val varianError: MutableState<String?>,
    private val showVarianDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editVarianIndex.value = null
        varianNama.value = ""
        varianHarga.value = harga.value
        // A blank product stock such as "" or "  " becomes "0", so the form never opens with an
        // empty stock field.
        varianStok.value = stok.value.ifBlank { "0" }
        varianFotoUri.value = null
        varianThumbKeep.value = ""
        varianThumbUrl.value = ""
        varianError.value = null
        showVarianDialog.value = true
    }
}
