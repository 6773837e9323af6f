package id.calrolix.neofood.seller.ui.warung

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.str
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Cari tempat di Google Maps dari kata kunci (atau nama usaha); satu hasil langsung dipasang sebagai pin. */
fun cariPlacesGoogle(
    scope: CoroutineScope,
    query: MutableState<String>,
    namaUsaha: MutableState<String>,
    error: MutableState<String?>,
    cariLoading: MutableState<Boolean>,
    lat: MutableState<String>,
    lng: MutableState<String>,
    cariHasil: MutableState<List<Triple<String, String, Pair<Double, Double>>>>,
    pinOk: MutableState<Boolean>,
    alamat: MutableState<String>
) {
    // A blank query falls back to the business name, and trimming comes after that fallback, so
    // whitespace alone fails the three-letter check.
    val q = query.value.ifBlank { namaUsaha.value }.trim()
    if (q.length < 3) {
        error.value = "Ketik nama usaha (+ kota) minimal 3 huruf."
        return
    }
    cariLoading.value = true
    error.value = null
    scope.launch {
        try {
            // Current coordinates go along as a location hint; text that is not a number becomes
            // null.
            val hint = lat.value.toDoubleOrNull() to lng.value.toDoubleOrNull()
            val res = withContext(Dispatchers.IO) { fetchPlacesGoogle(q, hint.first, hint.second) }
            // Throwing here sends the server message, or the default text, through the same catch.
            if (!res.ok) throw Exception(res.error ?: "Gagal cari tempat")
            val arr = res.data.asObjOrNull()?.get("hasil")?.asJsonArray
            val hasil = mutableListOf<Triple<String, String, Pair<Double, Double>>>()
            arr?.forEach { el ->
                val o = el.asObjOrNull() ?: return@forEach
                val nm = o.str("nama")
                val al = o.str("alamat").ifBlank { o.str("label") }
                val la = o.double("lat"); val ln = o.double("lng")
                // Lewati tempat tanpa koordinat (0,0)
                if (abs(la) > 1e-5 && abs(ln) > 1e-5) hasil += Triple(nm, al, la to ln)
            }
            cariHasil.value = hasil
            // A single match is pinned at once; several matches stay in cariHasil for the user to
            // pick from.
            if (hasil.isEmpty()) error.value = "Tidak ketemu di Google Maps. Coba «nama usaha + kota»."
            else if (hasil.size == 1) { val h = hasil.first(); applyPlacePin(lat, lng, pinOk, alamat, cariHasil, error, h.first, h.second, h.third.first, h.third.second) }
        } catch (e: Throwable) {
            error.value = e.message
        } finally {
            // The loading flag is cleared after success, empty results and failures alike.
            cariLoading.value = false
        }
    }
}

/** Ambil lokasi perangkat di latar IO lalu isi koordinat. null = lokasi belum tersedia. */
fun fetchGps(
    scope: CoroutineScope,
    locating: MutableState<Boolean>,
    error: MutableState<String?>,
    context: Context,
    lat: MutableState<String>,
    lng: MutableState<String>,
    pinOk: MutableState<Boolean>,
    alamat: MutableState<String>
) {
    locating.value = true; error.value = null
    scope.launch {
        val loc = withContext(Dispatchers.IO) { fetchLastLocation(context) }
        locating.value = false
        if (loc != null) applyLocation(scope, lat, lng, pinOk, alamat, loc)
        else error.value = "Lokasi belum tersedia. Nyalakan GPS lalu coba lagi."
    }
}

/** Aman dari id_etalase null/missing. */
private fun JsonObject.intSafeId(): Int = try {
    // Both a missing and a JSON-null id_etalase give 0, and any value that cannot be read as an
    // Int also falls to 0 through the catch.
    val el = get("id_etalase"); if (el == null || el.isJsonNull) 0 else el.asInt
} catch (_: Throwable) { 0 }
