/*
 * Looks up the status of the transaction whose reference is held in resultRef and shows it beside
 * that reference. busy and error are handled as in the purchase call.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str

internal suspend fun ppobCekStatus(
    busy: MutableState<Boolean>,
    error: MutableState<String>,
    resultRef: MutableState<String>,
    resultMsg: MutableState<String>,
) {
    busy.value = true; error.value = ""
    try {
        val env = ApiClient.api.ppobStatus(ApiClient.authHeader(), ref = resultRef.value)
        if (!env.ok) throw Exception(env.error ?: "Gagal cek")
        val res = env.data.asObjOrNull()
        // A missing status leaves the slot empty, giving "Status:  · Ref " followed by the
        // reference.
        resultMsg.value = "Status: ${res?.str("status") ?: ""} · Ref ${resultRef.value}"
    } catch (e: Throwable) { error.value = e.message ?: "Gagal cek" }
    busy.value = false
}
