/*
 * Renders the photo part of a menu form: a preview of a newly picked image, otherwise the stored
 * image when gambarUrlOk accepts it, otherwise a placeholder, followed by a button that opens the
 * image picker. All state sits in MutableState holders passed in by the caller, so reading
 * gambarUri and existingGambar here recomposes the column whenever either changes. A failed picker
 * launch is reported through localError rather than thrown.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class GambarPickerColumn(
    private val existingGambar: MutableState<String>,
    private val gambarUri: MutableState<Uri?>,
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
    private val localError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            when {
                // A freshly picked URI wins over the stored image, so the preview shows the
                // pending choice before anything is saved.
                gambarUri.value != null -> {
                    AsyncImage(
                        model = gambarUri.value,
                        contentDescription = "Preview foto",
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The stored string is shown only when gambarUrlOk accepts it; otherwise the
                // placeholder branch runs.
                gambarUrlOk(existingGambar.value) -> {
                    AsyncImage(
                        model = existingGambar.value,
                        contentDescription = "Foto lama",
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                else -> {
                    Icon(
                        Icons.Default.AddPhotoAlternate,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("Belum ada foto", color = MaterialTheme.colorScheme.onPrimaryContainer)
                }
            }
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = {
                    runCatching { pickImage.launch("image/*") }
                        .onFailure {
                            localError.value = "Galeri tidak tersedia di perangkat ini."
                        }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // This uses the same conditions as the first two branches, so the label reads
                // "Ganti foto" whenever an image is on screen.
                Text(if (gambarUri.value != null || gambarUrlOk(existingGambar.value)) "Ganti foto" else "Pilih dari galeri")
            }
            if (gambarUri.value != null) {
                // Clearing gambarUri drops only the pending pick; existingGambar stays, so the
                // display falls back to the stored image when gambarUrlOk accepts it.
                TextButton(onClick = { gambarUri.value = null }) { Text("Hapus pilihan foto baru") }
            }
        }
    }
}
