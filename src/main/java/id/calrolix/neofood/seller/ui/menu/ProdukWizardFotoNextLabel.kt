/*
 * Renders the text of a wizard button inside a Row, choosing the label from the picked image Uri
 * and the existing image value.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ProdukWizardFotoNextLabel(
    private val existingGambar: MutableState<String>,
    private val gambarUri: MutableState<Uri?>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Shows Lewati only when no Uri is picked and gambarUrlOk rejects existingGambar; either
        // image present gives Lanjut.
        Text(if (gambarUri.value == null && !gambarUrlOk(existingGambar.value)) "Lewati" else "Lanjut")
    }
}
