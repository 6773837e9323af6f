/*
 * Buys the selected product through the ppob "beli" endpoint and writes the outcome into the
 * caller's Compose states. busy is raised and error cleared first, and on success the message,
 * reference, balance and step are filled. Any failure only sets error.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.str

internal suspend fun ppobBeli(
    busy: MutableState<Boolean>,
    error: MutableState<String>,
    sel: JsonObject,
    kat: MutableState<String>,
    tujuan: MutableState<String>,
    resultMsg: MutableState<String>,
    resultRef: MutableState<String>,
    saldo: MutableState<Double>,
    step: MutableState<String>,
) {
    busy.value = true; error.value = ""
    try {
        val api = ApiClient.api
        val auth = ApiClient.authHeader()
        val b = mapOf("kat" to kat.value, "kode" to sel.str("kode"), "tujuan" to tujuan.value)
        val env = api.ppobPost(auth, "beli", b)
        if (!env.ok) throw Exception(env.error ?: "Gagal bayar")
        val res = env.data.asObjOrNull()
        val msg = res?.str("message")
        // A blank or missing message falls back to the status text; with no result object at all
        // this reads "Transaksi null".
        resultMsg.value = msg?.takeIf { it.isNotBlank() } ?: "Transaksi ${res?.str("status")}"
        resultRef.value = res?.str("ref_id") ?: ""
        // Keeps the current balance when the response carries none.
        saldo.value = res?.double("saldo") ?: saldo.value
        step.value = "done"
    } catch (e: Throwable) { error.value = e.message ?: "Gagal bayar" }
    // Runs after both success and failure, since the catch takes every Throwable.
    busy.value = false
}
