/*
 * Click handler that records "bahan_habis" as the chosen reject reason in the shared code state.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananAlasanBahanHabis(
    private val tolakKode: MutableState<String>,
) : Function0<Unit> {

    override fun invoke() {
        tolakKode.value = "bahan_habis"
    }
}
