/*
 * Click handler that records "terlalu_banyak" as the chosen reject reason in the shared code
 * state.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananAlasanTerlaluBanyak(
    private val tolakKode: MutableState<String>,
) : Function0<Unit> {

    override fun invoke() {
        tolakKode.value = "terlalu_banyak"
    }
}
