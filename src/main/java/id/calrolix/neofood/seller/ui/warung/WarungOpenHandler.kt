/*
 * Wraps the warung screen's state holders in a no-argument callback that reloads the shop.
 * Invoking it sets mode to Loading right away, then launches loadWarung in the given scope. It
 * passes onOpened, every holder and error so the loader can write results back. The class keeps no
 * state of its own besides these references, so the same instance can be invoked again.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Set mode ke Loading, lalu muat ulang detail Toko di dalam scope. */
internal class WarungOpenHandler(
    private val scope: CoroutineScope,
    private val mode: MutableState<WarungMode>,
    private val onOpened: () -> Unit,
    private val namaToko: MutableState<String>,
    private val jenis: MutableState<String>,
    private val jamBuka: MutableState<String>,
    private val jamTutup: MutableState<String>,
    private val tutup: MutableState<Boolean>,
    private val alamat: MutableState<String>,
    private val lat: MutableState<String>,
    private val lng: MutableState<String>,
    private val pinOk: MutableState<Boolean>,
    private val bolehCod: MutableState<Boolean>,
    private val deskripsi: MutableState<String>,
    private val keteranganLibur: MutableState<String>,
    private val logoUrl: MutableState<String>,
    private val npwp: MutableState<String>,
    private val isPkp: MutableState<Boolean>,
    private val bebasPph: MutableState<Boolean>,
    private val namaPernyataan: MutableState<String>,
    private val hasToko: MutableState<Boolean>,
    private val pengajuanNama: MutableState<String>,
    private val pengajuanStatus: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // This is set before the launch, so Loading shows even before the coroutine runs. Repeated
        // calls each start another load, and earlier ones are not cancelled.
        mode.value = WarungMode.Loading
        scope.launch {
            // Named arguments keep the long run of same-typed MutableState parameters from being
            // swapped unnoticed. onOpened is the only positional argument.
            loadWarung(
                onOpened,
                namaToko = namaToko, jenis = jenis,
                jamBuka = jamBuka, jamTutup = jamTutup,
                tutup = tutup, alamat = alamat, lat = lat, lng = lng, pinOk = pinOk,
                bolehCod = bolehCod, deskripsi = deskripsi,
                keteranganLibur = keteranganLibur, logoUrl = logoUrl,
                npwp = npwp, isPkp = isPkp, bebasPph = bebasPph,
                namaPernyataan = namaPernyataan, hasToko = hasToko, mode = mode,
                pengajuanNama = pengajuanNama, pengajuanStatus = pengajuanStatus,
                error = error,
            )
        }
    }
}
