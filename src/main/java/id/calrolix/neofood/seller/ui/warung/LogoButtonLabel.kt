/*
 * Picks the logo button text from the shared logoUrl state. A blank value, either empty or
 * whitespace only, gives "Unggah logo"; any other value gives "Ganti logo".
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class LogoButtonLabel(
    private val logoUrl: MutableState<String>,
) {

    @Composable
    fun RowScope.Content() {
        Text(text = if (readLogoUrl(logoUrl).isBlank()) "Unggah logo" else "Ganti logo")
    }
}

private fun readLogoUrl(logoUrl: MutableState<String>) = logoUrl.value
