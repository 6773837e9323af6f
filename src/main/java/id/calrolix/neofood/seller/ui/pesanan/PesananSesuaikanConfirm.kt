/*
 * The item and new quantity are fixed when this handler is built, while the note is read from
 * shared state only at click time.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Closes the quantity dialog and sends the "sesuaikan_qty" action for the chosen item.
internal class PesananSesuaikanConfirm(
    private val item: ItemRow,
    private val qtyBaru: Int,
    private val sesuaikanItem: MutableState<ItemRow?>,
    private val sesuaikanCatatan: MutableState<String>,
    private val scope: CoroutineScope,
    private val selected: MutableState<Int?>,
    private val busy: MutableState<Boolean>,
    private val info: MutableState<String?>,
    private val rows: MutableState<List<PesananRow>>,
    private val error: MutableState<String?>,
    private val detailLoading: MutableState<Boolean>,
    private val detail: MutableState<PesananDetail?>,
) : Function0<Unit> {

    override fun invoke() {
        val id = item.idItem
        // Clearing sesuaikanItem closes the dialog before the request goes out; item is its own
        // field, so id stays valid after the clear.
        sesuaikanItem.value = null
        // aksi gets a getter for the open order id and a setter for each screen state. For
        // example, item 7 at quantity 2 with note "pedas" sends id_item 7, qty_baru 2 and catatan
        // "pedas".
        aksi(
            scope, { selected.value }, { busy.value = it }, { info.value = it }, { rows.value = it }, { error.value = it },
            { detailLoading.value = it }, { detail.value = it }, "sesuaikan_qty",
            mapOf("id_item" to id, "qty_baru" to qtyBaru, "catatan" to sesuaikanCatatan.value),
        )
    }
}
