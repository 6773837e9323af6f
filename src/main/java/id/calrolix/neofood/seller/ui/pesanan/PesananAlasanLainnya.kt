/*
 * Records "lainnya" as the reject reason, the only code whose free text gets sent.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananAlasanLainnya(
    private val tolakKode: MutableState<String>,
) : Function0<Unit> {

    override fun invoke() {
        tolakKode.value = "lainnya"
    }
}
