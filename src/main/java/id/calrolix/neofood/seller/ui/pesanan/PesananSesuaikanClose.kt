/*
 * Dismisses the quantity dialog by clearing the item it is adjusting.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananSesuaikanClose(
    private val sesuaikanItem: MutableState<ItemRow?>,
) : Function0<Unit> {

    override fun invoke() {
        sesuaikanItem.value = null
    }
}
