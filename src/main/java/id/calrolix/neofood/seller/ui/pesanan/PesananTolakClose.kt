/*
 * Dismisses the reject dialog without sending anything, and leaves the reason code and text as
 * they were set.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananTolakClose(
    private val tolakOpen: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        tolakOpen.value = false
    }
}
