/*
 * Renders a section heading inside a Column: the label with 16 dp padding on every side and
 * semi-bold weight. Each heading needs its own instance.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private class SectionTitle(
    private val label: String,
) {

    @Composable
    fun ColumnScope.Content() {
        Text(label, Modifier.padding(16.dp), fontWeight = FontWeight.SemiBold)
    }
}
