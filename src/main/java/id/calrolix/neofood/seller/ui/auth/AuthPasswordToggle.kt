/*
 * Shows a text button whose label follows showPassword and whose click handler is a
 * TogglePasswordVisibility built around that same state.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.calrolix.neofood.seller.ui.theme.nfsOrange

@Composable
internal fun AuthPasswordToggle(showPassword: androidx.compose.runtime.MutableState<Boolean>) {
    // With no keys, remember builds the handler once, so a different state object passed on later
    // recompositions never reaches it.
    val onClick = remember {
        TogglePasswordVisibility(showPassword)
    }
    TextButton(onClick = onClick) {
        Text(
            if (showPassword.value) "Sembunyi" else "Lihat",
            color = nfsOrange,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
