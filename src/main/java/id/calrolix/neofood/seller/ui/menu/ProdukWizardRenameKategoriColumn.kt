/*
 * Renders a small card for renaming a product category, with "from" and "to" fields and a save
 * button. The fields, the chosen category, the panel flag, the suggestions and the error all live
 * in MutableState objects passed in, so the caller owns them and sees each change. On save, a
 * coroutine checks both names, asks SellerApi to rename, updates the chosen category, clears the
 * fields, hides the category panel and reloads the suggestions.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProdukWizardRenameKategoriColumn(
    private val renameDari: MutableState<String>,
    private val renameKe: MutableState<String>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val kategori: MutableState<String>,
    private val showKelolaKategori: MutableState<Boolean>,
    private val kategoriSaran: MutableState<List<String>>,
    private val localError: MutableState<String?>,
) {
    // Card content for renaming a category
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Rename kategori", fontWeight = FontWeight.SemiBold)
                // Each keystroke writes straight into the caller's state, so the typed text
                // survives recomposition and is read again when the coroutine runs.
                OutlinedTextField(produkWizardRenameDari(renameDari), { renameDari.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Dari") }, singleLine = true)
                OutlinedTextField(produkWizardRenameKe(renameKe), { renameKe.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Ke") }, singleLine = true)
                Button(onClick = {
                    scope.launch {
                        // Trimming first means a name of only spaces counts as blank, and the
                        // rename is sent without surrounding spaces; for example " Minuman "
                        // becomes "Minuman".
                        val dari = produkWizardRenameDari(renameDari).trim()
                        val ke = produkWizardRenameKe(renameKe).trim()
                        // An empty name stops here with a message, before any network call is
                        // made.
                        if (dari.isBlank() || ke.isBlank()) { setProdukWizardLocalError(localError, "Isi dari dan ke."); return@launch }
                        // The old error is cleared before the call, so a failure's message is the
                        // only error left shown.
                        setProdukWizardLocalError(localError, null)
                        // If this call fails, its message is shown, the later steps are skipped and
                        // the typed names stay in the fields.
                        runCatching { SellerApi.renameKategori(dari, ke) }
                            .onFailure { setProdukWizardLocalError(localError, it.message); return@launch }
                        // The chosen category is set from produkWizardIfBlankOr, given the current
                        // category and the new name.
                        setProdukWizardKategori(kategori, produkWizardIfBlankOr(produkWizardKategori(kategori), ke))
                        // The fields are cleared and the panel is closed only after a successful
                        // rename.
                        setProdukWizardRenameDari(renameDari, "")
                        setProdukWizardRenameKe(renameKe, "")
                        setProdukWizardShowKelolaKategori(showKelolaKategori, false)
                        // Suggestions are fetched again after the rename so the list reflects the
                        // new name; a failed fetch keeps the old list.
                        runCatching { setProdukWizardKategoriSaran(kategoriSaran, SellerApi.kategoriMenu()) }
                    }
                }, modifier = Modifier.fillMaxWidth()) { Text("Simpan rename") }
            }
    }
}
