/*
 * Sends la, ln and the current alamat text to tokoUpdate with the auth header. It then stores the
 * outcome in error: null on success, or the failure's message otherwise.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import id.calrolix.neofood.seller.data.ApiClient

internal class SaveLocationAction(
    private val la: Double,
    private val ln: Double,
    private val alamat: MutableState<String>,
    private val error: MutableState<String?>,
) {

    suspend operator fun invoke() {
        runCatching {
            val api = ApiClient.api
            val token = ApiClient.authHeader()
            val r = api.tokoUpdate(
                token,
                mapOf(
                    "lat" to la,
                    "lng" to ln,
                    "alamat_maps" to alamat.value,
                ),
            )
            // A response with ok set to false is turned into an exception, so onFailure stores
            // r.error, or "Gagal simpan pin" when r.error is null.
            if (!r.ok) throw Exception(r.error ?: "Gagal simpan pin")
            setError(error, null)
        }.onFailure { setError(error, it.message) }
    }
}

internal fun setError(error: MutableState<String?>, v: String?) { error.value = v }
