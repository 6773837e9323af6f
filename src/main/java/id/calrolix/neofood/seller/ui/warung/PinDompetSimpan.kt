/*
 * Sends the new PIN, its repeat, the old PIN and the password to the account pin endpoint. The
 * values are sent untrimmed, with no local check that the two new entries match.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str

private suspend fun pinDompetSimpan(
    baru: MutableState<String>,
    ulang: MutableState<String>,
    lama: MutableState<String>,
    password: MutableState<String>,
    info: MutableState<String>,
    error: MutableState<String?>,
    punya: MutableState<Boolean>,
) {
    runCatching {
        val env = ApiClient.api.akunPost(
            ApiClient.authHeader(),
            "pin",
            mapOf(
                "pin" to baru.value,
                "pin_ulang" to ulang.value,
                "pin_lama" to lama.value,
                "password" to password.value,
            ),
        )
        // A non-ok envelope is turned into an exception carrying the server error or a default
        // text, so onFailure shows it as the error.
        if (!env.ok) throw Exception(env.error ?: "Gagal simpan PIN")
        val d = env.data.asObjOrNull()
        info.value = (d?.str("message") ?: "").ifBlank { "PIN tersimpan." }
        error.value = null
        // punya becomes true only after a successful save, so a failed attempt leaves it
        // unchanged.
        punya.value = true
    }.onFailure {
        error.value = it.message
    }
}
