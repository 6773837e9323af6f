/*
 * Returns the screen to the order list by clearing the selected id and its loaded detail, and
 * drops any error or info message so none carries over.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananDetailClear(
    private val selected: MutableState<Int?>,
    private val detail: MutableState<PesananDetail?>,
    private val error: MutableState<String?>,
    private val info: MutableState<String?>,
) : Function0<Unit> {

    override fun invoke() {
        selected.value = null
        detail.value = null
        error.value = null
        info.value = null
    }
}
