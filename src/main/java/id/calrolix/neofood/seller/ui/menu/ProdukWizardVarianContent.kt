/*
 * Renders the variant form of the product wizard: a photo preview box, a pick-photo button, name,
 * price and stock fields, and an error line. Every value lives in a MutableState holder passed to
 * the constructor, so the caller owns the state; this class reads it through read helpers and
 * changes it through callback objects. The pick action and the name and price callbacks also
 * receive varianError, while the stock callback gets only its own state. The preview box and the
 * button label share one computed preview value, so they stay in step.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class ProdukWizardVarianContent(
    private val varianFotoUri: MutableState<Uri?>,
    private val varianThumbUrl: MutableState<String>,
    private val pickVarianImage: ManagedActivityResultLauncher<String, Uri?>,
    private val varianError: MutableState<String?>,
    private val varianNama: MutableState<String>,
    private val varianHarga: MutableState<String>,
    private val varianStok: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Height is capped at 420dp and made scrollable, so a taller form scrolls instead of
        // growing past that limit.
        Column(
            modifier = Modifier
                .heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A freshly picked photo wins; otherwise fall back to the stored thumbnail if its URL is usable.
            val varianPreviewUri = readVarianFoto(varianFotoUri)
                ?: readVarianThumb(varianThumbUrl).takeIf { gambarUrlOk(it) }
            // The box has a fixed 140dp height with rounded corners. clip comes before background
            // so the fill follows the rounded shape.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                // The preview value is a Uri when a photo was picked and a String URL otherwise.
                // AsyncImage accepts either as its model.
                if (varianPreviewUri != null) {
                    // ContentScale.Crop fills the whole box and trims whatever overflows.
                    AsyncImage(
                        model = varianPreviewUri,
                        contentDescription = "Foto varian",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // This placeholder shows when no photo has been picked and the stored
                    // thumbnail URL is empty or fails gambarUrlOk.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Default.AddPhotoAlternate,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Text("Gambar produk", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // A new ProdukWizardPickImageAction wrapping the launcher and error state is built on
            // each recomposition. The button label depends on whether a preview exists.
            OutlinedButton(
                onClick = ProdukWizardPickImageAction(
                    launcher = pickVarianImage,
                    varianError = varianError,
                ),
                modifier = Modifier.fillMaxWidth(),
            ) { ProdukWizardPhotoLabel(varianPreviewUri) }
            OutlinedTextField(
                value = readVarianNama(varianNama),
                onValueChange = ProdukWizardVarianNamaChange(
                    state = varianNama,
                    varianError = varianError,
                ),
                label = { Text("Nama varian *") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Contoh: Level Pedas") },
            )
            // The number keyboard only changes the keyboard layout and does not block other
            // characters from being pasted. Any filtering has to happen in the change callback.
            OutlinedTextField(
                value = readVarianHarga(varianHarga),
                onValueChange = ProdukWizardVarianHargaChange(
                    state = varianHarga,
                    varianError = varianError,
                ),
                label = { Text("Harga varian *") },
                placeholder = { Text("Contoh: 35000") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            OutlinedTextField(
                value = readVarianStok(varianStok),
                onValueChange = ProdukWizardVarianStokChange(varianStok = varianStok),
                label = { Text("Stok varian *") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // The error text is drawn only while varianError holds a non-null message. Otherwise
            // nothing is added below the fields.
            readVarianError(varianError)?.let { err ->
                Text(err, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
