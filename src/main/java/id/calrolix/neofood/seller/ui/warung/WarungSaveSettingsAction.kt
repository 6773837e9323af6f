/*
 * Gathers the warung settings form, whose fields live in Compose MutableState holders shared with
 * the screen, and sends them all in one tokoUpdate request when invoked. Fields are sent as
 * stored, and most text fields are trimmed, but nama_tampilan and jenis_usaha are sent untrimmed.
 * jenis_penjual is always "pribadi", and the statement year is the device's current calendar year.
 * The outcome reaches the UI only through the error state: null on success, the exception message
 * on failure.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handler of the save button: sends the warung settings, clears [error] on success and sets it on failure. */
internal class WarungSaveSettingsAction(
    private val scope: CoroutineScope,
    private val namaToko: MutableState<String>,
    private val deskripsi: MutableState<String>,
    private val jenis: MutableState<String>,
    private val jamBuka: MutableState<String>,
    private val jamTutup: MutableState<String>,
    private val tutup: MutableState<Boolean>,
    private val keteranganLibur: MutableState<String>,
    private val bebasPph: MutableState<Boolean>,
    private val npwp: MutableState<String>,
    private val isPkp: MutableState<Boolean>,
    private val namaPernyataan: MutableState<String>,
    private val setujuPernyataan: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Each call launches its own coroutine and returns at once; nothing here waits for or
        // cancels an earlier save.
        scope.launch {
            // Network exceptions and the not-ok response thrown below both end up in onFailure
            // instead of escaping the coroutine.
            runCatching {
                // A response with ok false becomes an exception carrying the server's error text,
                // or a fixed message when that is null.
                ApiClient.api.tokoUpdate(
                    ApiClient.authHeader(),
                    mapOf(
                        "nama_tampilan" to namaToko.value,
                        "deskripsi" to deskripsi.value.trim(),
                        "jenis_usaha" to jenis.value,
                        "jam_buka" to jamBuka.value.trim(),
                        "jam_tutup" to jamTutup.value.trim(),
                        "tutup_sementara" to tutup.value,
                        "keterangan_libur" to keteranganLibur.value.trim(),
                        "jenis_penjual" to "pribadi",
                        "pph22_bebas" to bebasPph.value,
                        "npwp" to npwp.value.trim(),
                        "is_pkp" to isPkp.value,
                        "pph22_pernyataan_nama" to namaPernyataan.value.trim(),
                        "pph22_pernyataan_setuju" to setujuPernyataan.value,
                        "pph22_pernyataan_tahun" to Calendar.getInstance().get(Calendar.YEAR),
                    )
                ).let { if (!it.ok) throw Exception(it.error ?: "Gagal simpan pengaturan") }
                // Reached only after an ok response, so a message left by an earlier failed save
                // is cleared here.
                error.value = null
            }.onFailure { error.value = it.message }
        }
    }
}
