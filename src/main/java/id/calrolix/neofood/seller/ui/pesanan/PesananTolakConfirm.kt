/*
 * Submits an order rejection built from the dialog's reason code and text states, which the Alasan
 * handlers fill.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Closes the reject dialog and sends the "tolak" action; the free text is only sent for "lainnya".
internal class PesananTolakConfirm(
    private val tolakOpen: MutableState<Boolean>,
    private val tolakKode: MutableState<String>,
    private val tolakTeks: MutableState<String>,
    private val scope: CoroutineScope,
    private val selected: MutableState<Int?>,
    private val busy: MutableState<Boolean>,
    private val info: MutableState<String?>,
    private val rows: MutableState<List<PesananRow>>,
    private val error: MutableState<String?>,
    private val detailLoading: MutableState<Boolean>,
    private val detail: MutableState<PesananDetail?>,
) : Function0<Unit> {

    override fun invoke() {
        // The dialog is closed before aksi is called, and aksi is never handed tolakOpen, so the
        // dialog stays closed whatever the request's outcome.
        tolakOpen.value = false
        // For example, code "terlalu_banyak" with typed text "x" sends alasan_kode
        // "terlalu_banyak" and an empty alasan_teks, while "x" stays in tolakTeks for a later
        // attempt.
        aksi(
            scope, { selected.value }, { busy.value = it }, { info.value = it }, { rows.value = it }, { error.value = it },
            { detailLoading.value = it }, { detail.value = it }, "tolak",
            mapOf(
                "alasan_kode" to tolakKode.value,
                "alasan_teks" to if (tolakKode.value == "lainnya")
                    tolakTeks.value else "",
            ),
        )
    }
}
