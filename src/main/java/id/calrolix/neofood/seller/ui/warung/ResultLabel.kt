/*
 * Row label that joins nama and alamatHasil with an em dash, even when either is blank.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class ResultLabel(
    private val nama: String,
    private val alamatHasil: String,
) {

    @Composable
    fun RowScope.Content() {
        Text(text = "$nama — $alamatHasil")
    }
}
