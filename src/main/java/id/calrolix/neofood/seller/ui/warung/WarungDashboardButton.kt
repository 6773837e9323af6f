/*
 * Builds the dashboard back button as a composable lambda that reads the mode and panel state
 * again whenever it recomposes.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

fun WarungDashboardButton(
    mode: MutableState<WarungMode>,
    panel: MutableState<String>,
    error: MutableState<String?>
): @Composable () -> Unit = {
    // Tombol kembali hanya tampil di dashboard saat panel bukan home
    if (mode.value == WarungMode.Dashboard && panel.value != "home") {
        // With no keys, remember builds the handler from WarungPanelBack once when this branch
        // enters composition, then reuses it across recompositions.
        val onBack = remember { WarungPanelBack(panel, error) }
        IconButton(onClick = onBack) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
