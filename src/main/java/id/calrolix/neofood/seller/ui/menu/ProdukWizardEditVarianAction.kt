/*
 * Loads one size row into the shared variant-dialog state and then opens the dialog; each instance
 * is a no-argument callback bound to one row and its index. The index goes into editVarianIndex,
 * the row's name, price, photo and thumbnail values are copied over, and any earlier error is
 * cleared.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ProdukWizardEditVarianAction(
    private val index: Int,
    private val row: UkuranRow,
    private val editVarianIndex: MutableState<Int?>,
    private val varianNama: MutableState<String>,
    private val varianHarga: MutableState<String>,
    private val varianStok: MutableState<String>,
    private val varianFotoUri: MutableState<Uri?>,
    private val varianThumbKeep: MutableState<String>,
    private val varianThumbUrl: MutableState<String>,
    private val varianError: MutableState<String?>,
    private val showVarianDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setProdukWizardEditVarianIndex(editVarianIndex, index)
        setProdukWizardVarianNama(varianNama, row.nilai)
        setProdukWizardVarianHarga(varianHarga, row.harga)
        // A blank stock is shown as "0" in the dialog, so the stock field never opens empty.
        setProdukWizardVarianStok(varianStok, row.stok.ifBlank { "0" })
        setProdukWizardVarianFotoUri(varianFotoUri, row.fotoUri)
        setProdukWizardVarianThumbKeep(varianThumbKeep, row.thumbKeep)
        setProdukWizardVarianThumbUrl(varianThumbUrl, row.thumbUrl)
        setProdukWizardVarianError(varianError, null)
        // The dialog flag is set last, after every field already holds this row's values.
        setProdukWizardShowVarianDialog(showVarianDialog, true)
    }
}
