/*
 * Defines the brand colours and a light Material 3 scheme built from them, then wraps content in
 * MaterialTheme with that scheme so components read these colours through
 * MaterialTheme.colorScheme.
 */
package id.calrolix.neofood.seller.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val nfsOrange = Color(0xFFF97316)
val nfsCream = Color(0xFFFFF7ED)
val nfsMuted = Color(0xFF6B7280)
val NfsSuccess = Color(0xFF16A34A)

/**
 * Roles not set here, such as error, keep lightColorScheme's defaults.
 */
private val NfsColors = lightColorScheme(
    primary = nfsOrange,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFEDD5),
    onPrimaryContainer = Color(0xFF7C2D12),
    background = nfsCream,
    surface = Color.White,
    onSurfaceVariant = nfsMuted,
)

/** Tema Material 3 NeoFood Seller: oranye brand, latar krem. */
@Composable
fun NeoFoodSellerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = NfsColors, content = content)
}
