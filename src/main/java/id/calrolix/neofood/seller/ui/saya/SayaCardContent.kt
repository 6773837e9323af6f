/*
 * Renders a store summary card from six MutableState holders that the caller owns. Because the
 * card reads each holder's value while composing, Compose redraws it when any of them changes.
 * When punyaToko is false, the card shows only a hint pointing to the Warung tab. Otherwise it
 * shows the name, the type, the open status, the hours and the address, and it skips the type,
 * hours and address lines when they are blank.
 */
package id.calrolix.neofood.seller.ui.saya

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.calrolix.neofood.seller.ui.components.NfsStatusPill
import id.calrolix.neofood.seller.ui.components.NfsTone

internal class SayaCardContent(
    private val punyaToko: MutableState<Boolean>,
    private val namaToko: MutableState<String>,
    private val jenis: MutableState<String>,
    private val buka: MutableState<Boolean>,
    private val jam: MutableState<String>,
    private val alamat: MutableState<String>,
) {

    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Warung", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            if (!punyaToko.value) {
                Text(
                    "Belum ada warung aktif. Buka tab Warung untuk mengajukan nama, jam, dan lokasi.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                val nama = namaToko.value
                Text(
                    nama.ifBlank { "Warung NeoFood" },
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                if (jenis.value.isNotBlank()) {
                    Text(jenis.value, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Spacer(Modifier.height(8.dp))
                // buka sets both the label and the tone together: true gives "Sedang buka" with
                // Ok, and false gives "Tutup sementara" with Bad.
                NfsStatusPill(
                    if (buka.value) "Sedang buka" else "Tutup sementara",
                    if (buka.value) NfsTone.Ok else NfsTone.Bad,
                )
                if (jam.value.isNotBlank()) Text("Jam ${jam.value}")
                if (alamat.value.isNotBlank()) {
                    // The gap sits inside the if, so no extra space appears when the address is
                    // blank.
                    Spacer(Modifier.height(4.dp))
                    Text(alamat.value, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
