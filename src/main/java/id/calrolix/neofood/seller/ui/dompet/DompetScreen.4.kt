package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A card tile of fixed height with the icon at the top and the label at the bottom. Filled tiles
 * use the primary colours and plain tiles use the surface colours.
 */
@Composable
private fun DompetTile(
    label: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    filled: Boolean = false,
    onClick: () -> Unit,
) {
    // The label colour is onPrimary on a filled tile and onSurface on a plain one. The name fits
    // only the filled case.
    val onPrimary = if (filled) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    // The caller's modifier comes first in the chain, so a height fixed there takes precedence
    // over 84dp.
    val modifier2 = modifier.height(84.dp)
    val shape = RoundedCornerShape(16.dp)
    val primary = if (filled) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.surface
    }
    val colors = CardDefaults.cardColors(containerColor = primary)
    // Filled tiles have no outline; plain tiles get a thin outline.
    val stroke = if (filled) {
        null
    } else {
        BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    }
    // With zero elevation, only the fill or the outline marks the edge of the tile.
    val elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    Card(
        onClick = onClick,
        modifier = modifier2,
        shape = shape,
        colors = colors,
        elevation = elevation,
        border = stroke,
    ) {
        // fillMaxSize together with SpaceBetween pins the icon to the top and the label to the
        // bottom of the card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // On plain tiles the icon takes the primary colour, which sets it apart from the
            // onSurface label.
            val iconColor = if (filled) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.primary
            }
            // The icon is decorative, so the label alone carries the tile's meaning for
            // accessibility.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = iconColor,
            )
            Text(
                text = label,
                color = onPrimary,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

// Setters for the dompet screen's state holders.

internal fun setText5(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText8(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText11(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * The whole list is replaced here. Readers are notified only when a value is assigned, so editing
 * a list in place would not refresh the screen.
 */
private fun setMutasiRows14(state: MutableState<List<MutasiRow>>, list: List<MutasiRow>) {
    state.value = list
}

private fun setRekeningRows17(state: MutableState<List<RekeningRow>>, list: List<RekeningRow>) {
    state.value = list
}

internal fun setText20(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText23(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText26(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText29(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText32(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText41(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText44(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText47(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText50(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setInt53(state: MutableState<Int>, integer: Int) {
    state.value = integer
}

private fun setText56(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText59(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText62(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText65(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText68(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText71(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText77(state: MutableState<String>, s: String) {
    state.value = s
}
