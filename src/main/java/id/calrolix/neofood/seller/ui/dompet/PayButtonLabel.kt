/*
 * Renders the pay button's text from a shared loading flag, showing a processing label while a
 * payment is in flight.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class PayButtonLabel(
    val loading: MutableState<Boolean>
) {
    @Composable
    private fun RowScope.invoke() {
        Text(if (loading.value) "Memproses…" else "Bayar")
    }
}
