/*
 * Text-field callback that copies the typed reject-reason text into shared state as is, with no
 * length cap.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananAlasanTeksChanged(
    private val tolakTeks: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        tolakTeks.value = it
    }
}
