/*
 * Picks the photo button's text: one label when previewFoto is set, another when it is null.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ProdukWizardPhotoLabel(
    previewFoto: Comparable<*>?,
) {
  Text(if (previewFoto != null) "Ganti gambar" else "Pilih gambar")
}
