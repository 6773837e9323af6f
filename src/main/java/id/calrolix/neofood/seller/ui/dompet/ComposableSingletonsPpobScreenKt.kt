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
object `ComposableSingletons$PpobScreenKt` {
    /**
     * The integer is this lambda's fixed group key, so each key here must stay unique and
     * unchanged. false leaves it untracked, which fits because the body reads no state. The cast
     * gives it the composable content type of its slot.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = composableLambdaInstance(-973442518, false, @Composable { _: RowScope ->
        Text(
            text = "Riwayat",
            color = Color.White
        )
    }) as @Composable RowScope.() -> Unit

    /**
     * Unlike the others, this lambda takes no receiver scope, so it fits a plain composable slot.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(555431919, false, @Composable {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Tutup",
            tint = Color.White
        )
    }) as @Composable () -> Unit

    /**
     * Its LazyItemScope receiver means it fits only a lazy list item slot.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(683922805, false, @Composable { _: LazyItemScope ->
        Text(
            text = "Pilih kategori",
            fontWeight = FontWeight.Bold
        )
    }) as @Composable LazyItemScope.() -> Unit

    internal val lambda_4: @Composable RowScope.() -> Unit = composableLambdaInstance(-1395071513, false, @Composable { _: RowScope ->
        Text(text = "Cek status")
    }) as @Composable RowScope.() -> Unit

    internal val lambda_5: @Composable RowScope.() -> Unit = composableLambdaInstance(429756236, false, @Composable { _: RowScope ->
        Text(text = "Beli lagi")
    }) as @Composable RowScope.() -> Unit
}
