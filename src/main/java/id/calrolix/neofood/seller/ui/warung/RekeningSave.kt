/*
 * Saves one bank account from three form fields through the API and, when the response is ok,
 * clears those fields, sets a confirmation message and launches a reload of the displayed account
 * list. The save is awaited inside run, but the reload runs in its own coroutine on the given
 * scope, so run returns before the list changes. Errors from either step end up as message text in
 * errorState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.objList
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RekeningSave(
    private val bankState: MutableState<String>,
    private val nomorState: MutableState<String>,
    private val namaState: MutableState<String>,
    private val infoState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val listState: MutableState<List<String>>
) {
    /**
     * Must be called from a coroutine; nothing escapes, since every Throwable is caught here.
     */
    suspend fun run() {
        try {
            val api = ApiClient.api
            val auth = ApiClient.authHeader()
            // The account label reuses the bank name
            val body = mapOf(
                "bank" to bankState.value.trim(),
                "no_rekening" to nomorState.value.trim(),
                "nama_rekening" to namaState.value.trim(),
                "label" to bankState.value.trim()
            )
            val response = api.rekeningSimpan(auth, body)
            if (response.ok) {
                infoState.value = "Rekening tersimpan."
                errorState.value = null
                // Inputs are cleared only after an ok response, so a failed save keeps what the
                // user typed.
                bankState.value = ""
                nomorState.value = ""
                namaState.value = ""
                muat(scope, listState, errorState)
            } else {
                // Thrown so a non-ok response shares the catch path with network errors.
                throw Exception(response.error ?: "Gagal simpan")
            }
        } catch (e: Throwable) {
            errorState.value = e.message
        }
    }
}

/**
 * Replaces the list with one formatted line per entry; a missing object or "rekening" array gives
 * an empty list, while a failure leaves the list unchanged.
 */
private fun muat(scope: CoroutineScope, list: MutableState<List<String>>, err: MutableState<String?>) {
    scope.launch {
        runCatching {
            val res = ApiClient.api.rekeningList(ApiClient.authHeader())
            if (!res.ok) throw Exception(res.error ?: "Gagal memuat rekening")
            list.value = res.data.asObjOrNull()?.objList("rekening")?.map {
                "${it.str("bank_nama")} · ${it.str("nomor_rekening")} · ${it.str("nama_pemilik")}"
            } ?: emptyList()
        }.onFailure { err.value = it.message }
    }
}
