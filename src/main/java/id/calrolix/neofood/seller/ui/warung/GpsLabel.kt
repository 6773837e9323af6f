/*
 * Shows a GPS button label inside a RowScope. Because it reads the shared locating state during
 * composition, the label recomposes when that state changes, showing "GPS…" while it is true.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class GpsLabel(
    private val locating: MutableState<Boolean>,
) {

    @Composable
    fun RowScope.Content() {
        Text(text = if (readLocating(locating)) "GPS…" else "GPS")
    }
}

private fun readLocating(locating: MutableState<Boolean>) = locating.value
