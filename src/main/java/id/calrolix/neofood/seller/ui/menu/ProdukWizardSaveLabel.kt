/*
 * Chooses the save button's text: a progress label while loading is true, otherwise wording for
 * editing or for a new menu item, depending on isEdit.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ProdukWizardSaveLabel(
    private val isEdit: Boolean,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
                            if (loading.value) "Menyimpan…"
                            else if (isEdit) "Simpan perubahan"
                            else "Simpan menu",
                        )
    }
}
