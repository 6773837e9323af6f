package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Button label lambda for the one-tap Buka/Tutup toggle. Reads [tutup] on recomposition. */
internal class WarungTutupButtonLabel(
    private val tutup: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The label names what a tap will do: while closed it offers to open.
        Text(if (tutup.value) "Buka warung" else "Tutup sementara")
    }
}
