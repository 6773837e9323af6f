package id.calrolix.neofood.seller.ui.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UkuranNextLabel(
    private val ukuranRows: MutableState<List<UkuranRow>>,
) {
    /**
     * Reading ukuranRows.value here makes the label recompose whenever the list is replaced.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Tombolnya jadi "Lewati" saat semua varian kosong (boleh
        // skip); begitu ada isinya, label berubah jadi "Lanjut".
        val ukuranTerisi = ukuranRows.value.any { it.nilai.isNotBlank() }
        Text(if (ukuranTerisi) "Lanjut" else "Lewati")
    }
}
