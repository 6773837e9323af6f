/*
 * Composable label for the quantity-adjust button, worded from whether the open order's isCod flag
 * is set.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PesananSesuaikanButtonLabel(
    private val detail: MutableState<PesananDetail?>,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // detail is read once so the null check and isCod see the same value; with no detail
        // loaded, the refund wording is shown.
        val current = detail.value
        val sesuaikanLabel = if (current != null && current.isCod) "Sesuaikan & potong tagihan" else "Sesuaikan & refund selisih"
        Text(sesuaikanLabel)
    }
}
