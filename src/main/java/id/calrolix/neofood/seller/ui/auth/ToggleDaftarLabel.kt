/*
 * Composable label that shows, in nfsOrange, the prompt for switching forms: the login prompt when
 * daftar is true, the register prompt when false.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.ui.theme.nfsOrange

internal class ToggleDaftarLabel(
    private val daftar: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading daftar.value during composition makes the label recompose whenever the flag
        // changes.
        Text(if (daftar.value) "Sudah punya akun? Masuk" else "Belum punya akun? Daftar", color = nfsOrange)
    }
}
