package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Shared, capture-free content lambdas of PpobScreen, each registered under a fixed composition key.
object PpobScreenLabels {
    /**
     * Plain composable lambdas: a ComposableLambda from composableLambdaInstance fails the arity
     * check of a cast to a receiver (3-argument) content type, so only tutupIcon keeps its fixed key.
     */
    internal val riwayatLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Riwayat",
            color = Color.White
        )
    }

    /**
     * Unlike the others, this lambda takes no receiver scope, so it fits a plain composable slot.
     * The integer is its fixed group key; false leaves it untracked, as the body reads no state.
     */
    internal val tutupIcon: @Composable () -> Unit = composableLambdaInstance(555431919, false, @Composable {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Tutup",
            tint = Color.White
        )
    }) as @Composable () -> Unit

    /**
     * Its LazyItemScope receiver means it fits only a lazy list item slot.
     */
    internal val pilihKategoriLabel: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Pilih kategori",
            fontWeight = FontWeight.Bold
        )
    }

    internal val cekStatusLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cek status")
    }

    internal val beliLagiLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Beli lagi")
    }
}
