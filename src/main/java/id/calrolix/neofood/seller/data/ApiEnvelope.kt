package id.calrolix.neofood.seller.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Common response envelope:
 *   { "ok": true, ... }
 *   { "ok": false, "error": "..." }
 *
 * Use `JsonObject` (raw) when you need a field that isn't here.
 */
data class ApiEnvelope(
    val ok: Boolean = false,
    val error: String? = null,
    val warning: String? = null,
    val message: String? = null,
    val challenge: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("expires_at")   val expiresAt: String? = null,
    @SerializedName("id_pelanggan") val idPelanggan: Int? = null,
    @SerializedName("cooldown_sec") val cooldownSec: Int? = null,
    val bypassed: Boolean? = null,
    val autofill: Boolean? = null,
    val code: String? = null,
    val wait: Boolean? = null,
    val manual: Boolean? = null,
    val data: JsonElement? = null,
    val profile: JsonObject? = null
)
