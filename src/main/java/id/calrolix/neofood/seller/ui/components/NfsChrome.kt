/*
 * Holds shared styling pieces for the seller screens: a card shape and border, a tone-tinted
 * status pill, an error or info message box, and a primary-colored top bar. Most colors come from
 * the current MaterialTheme color scheme. The Ok and Warn tones instead use NfsSuccess and fixed
 * colors, so they stay the same whatever scheme is active. None of these pieces keep state; each
 * reads only its parameters and the theme.
 */
package id.calrolix.neofood.seller.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.calrolix.neofood.seller.ui.theme.NfsSuccess

/**
 * Uses 16.dp corners and is meant to pair with NfsCardBorder on cards.
 */
val NfsCardShape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp)

/**
 * This is composable only because it reads outlineVariant from the current theme.
 */
@Composable
fun NfsCardBorder(): BorderStroke = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)

@Composable
fun NfsStatusPill(
    text: String,
    tone: NfsTone = NfsTone.Brand,
) {
    // Each tone maps to a background and text color pair. For example, Ok uses NfsSuccess at 14%
    // alpha behind full-strength NfsSuccess text.
    val (container, content) = when (tone) {
        NfsTone.Ok -> NfsSuccess.copy(alpha = .14f) to NfsSuccess
        // These are fixed colors, not scheme colors, so they do not follow theme changes.
        NfsTone.Warn -> Color(0xFFFEF3C7) to Color(0xFFB45309)
        NfsTone.Bad -> MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.onErrorContainer
        NfsTone.Mute -> MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurfaceVariant
        NfsTone.Brand -> MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.onPrimaryContainer
    }
    // The 999.dp radius is far beyond half of any line height, so the corners clamp into fully
    // rounded pill ends.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(container)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = content,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun NfsMessage(text: String, error: Boolean) {
    // Error messages use the error container pair, and all others use the primary container pair.
    val container = if (error) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.primaryContainer
    val onContainer = if (error) {
        MaterialTheme.colorScheme.onErrorContainer
    } else {
        MaterialTheme.colorScheme.onPrimaryContainer
    }
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(container)
            .padding(12.dp),
        color = onContainer,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Top bar oranye brand; inset status bar sudah digambar shell, jadi tanpa inset. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NfsTopAppBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The title, navigation and action content all use onPrimary so they stay readable on the
    // primary-colored bar.
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold) },
        navigationIcon = navigationIcon,
        actions = actions,
        windowInsets = WindowInsets(0, 0, 0, 0),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}
