/*
 * Loads the seller's shop for the warung screen and writes the outcome into Compose state holders
 * owned by the caller. The shop request runs on the IO dispatcher, and a shop with a positive id
 * fills the form fields and opens the dashboard. Otherwise the account profile is fetched to show
 * any pending application, and the screen moves to the no-shop mode with a message.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.objOrNull
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must run in a coroutine; every state write happens after withContext returns, back on the
 * caller's context.
 */
suspend fun loadWarung(
    onOpened: () -> Unit,
    namaToko: MutableState<String>,
    jenis: MutableState<String>,
    jamBuka: MutableState<String>,
    jamTutup: MutableState<String>,
    tutup: MutableState<Boolean>,
    alamat: MutableState<String>,
    lat: MutableState<String>,
    lng: MutableState<String>,
    pinOk: MutableState<Boolean>,
    bolehCod: MutableState<Boolean>,
    deskripsi: MutableState<String>,
    keteranganLibur: MutableState<String>,
    logoUrl: MutableState<String>,
    npwp: MutableState<String>,
    isPkp: MutableState<Boolean>,
    bebasPph: MutableState<Boolean>,
    namaPernyataan: MutableState<String>,
    hasToko: MutableState<Boolean>,
    mode: MutableState<WarungMode>,
    pengajuanNama: MutableState<String>,
    pengajuanStatus: MutableState<String>,
    error: MutableState<String?>,
) {
    try {
        val env = withContext(Dispatchers.IO) { ApiClient.api.tokoGet(ApiClient.authHeader()) }
        val toko = env.data.asObjOrNull()
        // A shop object whose intSafeId() is zero or below is handled like no shop, so it falls
        // through to the profile lookup.
        if (toko != null && toko.intSafeId() > 0) {
            applyTokoFields(
                toko,
                { namaToko.value = it },
                { jenis.value = it },
                { jamBuka.value = it },
                { jamTutup.value = it },
                { tutup.value = it },
                { alamat.value = it },
                { lat.value = it },
                { lng.value = it },
                { pinOk.value = it },
                { bolehCod.value = it },
                { deskripsi.value = it },
                { keteranganLibur.value = it },
                { logoUrl.value = it },
                { npwp.value = it },
                { isPkp.value = it },
                { bebasPph.value = it },
                { namaPernyataan.value = it },
            )
            hasToko.value = true
            mode.value = WarungMode.Dashboard
            // onOpened is called only here, after hasToko and mode are set, and the return skips
            // the profile request.
            onOpened()
            return
        }
        // No active shop yet: look for a pending application on the account
        val me = withContext(Dispatchers.IO) { ApiClient.api.me(ApiClient.authHeader()) }
        val meData = me.data.asObjOrNull()
        val pengajuan = meData?.objOrNull("pengajuan")
        // With no pending application, both fields keep whatever values they held before.
        if (pengajuan != null) {
            pengajuanNama.value = pengajuan.str("nama_tampilan")
            pengajuanStatus.value = pengajuan.str("status_pengajuan", "pending")
        }
        mode.value = WarungMode.NoToko
        error.value = "Warung belum aktif. Ajukan/selesaikan di web, lalu segarkan lagi."
    } catch (t: Throwable) {
        // Either request failing lands here; a null message sets error to null, and fields already
        // written stay as they are.
        error.value = t.message
        mode.value = WarungMode.NoToko
    }
}
