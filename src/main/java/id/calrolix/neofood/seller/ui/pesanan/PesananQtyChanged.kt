package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananQtyChanged(
    private val sesuaikanQtyTeks: MutableState<String>,
) : Function1<String, Unit> {

    // Keeps only digits, at most four of them.
    override fun invoke(it: String) {
        // For example, "1a2.3456" becomes "1234", so at most 9999; empty input stays empty.
        sesuaikanQtyTeks.value = it.filter { c -> Character.isDigit(c) }.take(4)
    }
}
