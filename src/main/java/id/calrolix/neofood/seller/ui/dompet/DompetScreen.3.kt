package id.calrolix.neofood.seller.ui.dompet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the account list; a missing or non-array "rekening" field gives an empty list, and entries
 * that aren't objects are skipped.
 */
private fun loadRekening(
    scope: CoroutineScope,
    rekening: MutableState<List<RekeningRow>>,
    selectedRek: MutableState<Int?>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            val rows = ApiClient.api.rekeningList(ApiClient.authHeader())
                .data.asObjOrNull()?.get("rekening")
                ?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { it.asObjOrNull()?.let { o ->
                    RekeningRow(o.int("id_rekening"), o.str("bank_nama"), o.str("nomor_rekening"), o.str("nama_pemilik")) } }
                .orEmpty()
            rekening.value = rows
            // Pilih rekening pertama bila belum ada yang dipilih.
            if (selectedRek.value == null) selectedRek.value = rows.firstOrNull()?.id
        }.onFailure { error.value = it.message }
    }
}

/** Memuat data QR toko Neopay: hp, nama toko dan payload QR. */
private fun loadNeopay(
    scope: CoroutineScope,
    neopayHp: MutableState<String>,
    qrTokoNama: MutableState<String>,
    qrTokoPayload: MutableState<String>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            val e = ApiClient.api.dompetNeopay(ApiClient.authHeader())
            // A response with ok false becomes a failure, so onFailure shows the server error or
            // the fallback text.
            if (!e.ok) throw Exception(e.error ?: "Gagal memuat QR toko")
            val dFull = e.data.asObjOrNull()
            neopayHp.value = dFull?.str("hp").orEmpty()
            // A blank "nama_toko" falls back to "nama"; if both are missing the result is an empty
            // string.
            qrTokoNama.value = dFull?.str("nama_toko").orEmpty().ifBlank { dFull?.str("nama").orEmpty() }
            qrTokoPayload.value = dFull?.str("qr_toko_payload").orEmpty().ifBlank { dFull?.str("qr_payload").orEmpty() }
        }.onFailure { error.value = it.message }
    }
}

private fun openScan(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    scanHp: MutableState<String>,
    scanNama: MutableState<String>,
    scanPayload: MutableState<String>,
    scanNominal: MutableState<Long>,
    scanNote: MutableState<String>,
    error: MutableState<String?>,
    scanResult: MutableState<String?>,
    paymentMethod: MutableState<String>,
    cameraPermission: MutableState<Boolean>,
) {
    // Clear the previous scan's values before each new scan so none carry over.
    scanHp.value = ""
    scanNama.value = ""
    scanPayload.value = ""
    scanNominal.value = 0
    scanNote.value = ""
    error.value = null
    scanResult.value = null
    paymentMethod.value = "neopay"
    cameraPermission.value =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    // Permission is requested only when it isn't already granted.
    if (!cameraPermission.value) launcher.launch(Manifest.permission.CAMERA)
}
