/*
 * Draws one variant row in the product wizard: a 56 dp photo or placeholder, the variant name with
 * its formatted price and stock, and edit and delete buttons. The row reads only from its
 * UkuranRow. The MutableState holders it receives are not changed here but handed to the action
 * objects. Edit therefore works on the same form state the variant dialog uses, and delete works
 * on the shared ukuranRows list at this row's index.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import id.calrolix.neofood.seller.ui.format.rupiah

internal class ProdukWizardVarianRowContent(
    private val row: UkuranRow,
    private val index: Int,
    private val editVarianIndex: MutableState<Int?>,
    private val varianNama: MutableState<String>,
    private val varianHarga: MutableState<String>,
    private val varianStok: MutableState<String>,
    private val varianFotoUri: MutableState<Uri?>,
    private val varianThumbKeep: MutableState<String>,
    private val varianThumbUrl: MutableState<String>,
    private val varianError: MutableState<String?>,
    private val showVarianDialog: MutableState<Boolean>,
    private val ukuranRows: MutableState<List<UkuranRow>>,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Prefer the freshly picked photo, otherwise fall back to a usable thumbnail URL
            val fotoModel = row.fotoUri ?: row.thumbUrl.takeIf { gambarUrlOk(it) }
            if (fotoModel != null) {
                AsyncImage(
                    model = fotoModel,
                    contentDescription = row.nilai,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                // When there is no picked photo and gambarUrlOk rejects the thumbnail URL,
                // fotoModel is null and this placeholder keeps the same 56 dp size and 8 dp
                // rounded clip as the image.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.AddPhotoAlternate, null)
                }
            }
            Spacer(Modifier.width(10.dp))
            // Weight 1f lets the text column take all width left after the image and the two icon
            // buttons, pushing the buttons to the row's end.
            Column(Modifier.weight(1f)) {
                Text(row.nilai, fontWeight = FontWeight.Bold)
                // Price text that fails toLongOrNull, such as "" or "12.500", is shown as 0 before
                // rupiah formatting, while "15000" passes through as 15000. Blank stock is shown
                // as "0", matching how the open-dialog action seeds stock.
                Text(
                    "${(row.harga.toLongOrNull() ?: 0L).rupiah()} · stok ${row.stok.ifBlank { "0" }}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Receives this row's index and values together with the same form states the
            // open-dialog action resets, so editing and adding share one dialog.
            IconButton(
                onClick = ProdukWizardEditVarianAction(
                    index,
                    row,
                    editVarianIndex,
                    varianNama,
                    varianHarga,
                    varianStok,
                    varianFotoUri,
                    varianThumbKeep,
                    varianThumbUrl,
                    varianError,
                    showVarianDialog
                )
            ) {
                Icon(Icons.Filled.Edit, "Edit")
            }
            // remember keyed on index keeps one remove action per position across recompositions.
            // It builds a new one when the row's index changes, for example after an earlier row
            // is deleted.
            IconButton(onClick = remember(index) { ProdukWizardRemoveUkuranAction(ukuranRows, index) }) {
                Icon(Icons.Filled.Delete, "Hapus")
            }
        }
    }
}
