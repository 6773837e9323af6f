/*
 * Refresh click handler that picks its target from the selected id; results and failures come back
 * through setter lambdas into the shared rows, detail, loading and error states.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Reloads the list when no order is open, otherwise the open order's detail.
internal class PesananRefreshOnClick(
    private val selected: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val rows: MutableState<List<PesananRow>>,
    private val error: MutableState<String?>,
    private val detailLoading: MutableState<Boolean>,
    private val detail: MutableState<PesananDetail?>,
) : Function0<Unit> {

    override fun invoke() {
        if (selected.value == null) {
            loadList(scope, { rows.value = it }, { error.value = it })
        } else {
            // selected is read again through let because a MutableState property can't be
            // smart-cast; if it reads null here, nothing is loaded.
            selected.value?.let { id ->
                loadDetail(scope, { detailLoading.value = it }, { detail.value = it }, { error.value = it }, id)
            }
        }
    }
}
