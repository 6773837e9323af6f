/*
 * Note-field callback that stores at most the first 200 characters, so a 250-character paste keeps
 * 200.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState

internal class PesananCatatanChanged(
    private val sesuaikanCatatan: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        sesuaikanCatatan.value = it.take(200)
    }
}
