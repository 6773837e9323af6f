/*
 * Builds row content that shows a RekeningRow's bank and nomor, adding a check mark when
 * selectedRek equals its id; reading the state here makes the row recompose when the selection
 * changes.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RekeningItemText(
    row: RekeningRow,
    selectedRek: MutableState<Int?>,
): @Composable RowScope.() -> Unit = {
    Text(
        if (selectedRek.value == row.id) {
            "${row.bank} · ${row.nomor} ✓"
        } else {
            "${row.bank} · ${row.nomor}"
        },
    )
}
