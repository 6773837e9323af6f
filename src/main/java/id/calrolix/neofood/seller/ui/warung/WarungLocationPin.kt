/*
 * Stores a chosen pin and its address in shared Compose state, from either a device location fix
 * or a picked place result, and checks fine-location permission. Both pin functions write latitude
 * and longitude as strings and set pinOk. The device path then fills the address asynchronously
 * from the geocode API. The place path builds the address locally and clears the place list and
 * error.
 */
package id.calrolix.neofood.seller.ui.warung

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun applyLocation(
    scope: CoroutineScope,
    lat: MutableState<String>,
    lng: MutableState<String>,
    pinOk: MutableState<Boolean>,
    address: MutableState<String>,
    loc: Location
) {
    lat.value = loc.latitude.toString()
    lng.value = loc.longitude.toString()
    pinOk.value = true
    // Reverse-geocode the position and fill the address when the server returns one.
    scope.launch {
        // Any failure in the request or parsing is swallowed and the current address is kept.
        runCatching {
            val addr = ApiClient.api.geocode(ApiClient.authHeader(), loc.latitude, loc.longitude).data.asObjOrNull()?.str("alamat").orEmpty()
            if (addr.isNotBlank()) address.value = addr
        }
    }
}

internal fun applyPlacePin(
    lat: MutableState<String>,
    lng: MutableState<String>,
    pinOk: MutableState<Boolean>,
    address: MutableState<String>,
    places: MutableState<List<Triple<String, String, Pair<Double, Double>>>>,
    error: MutableState<String?>,
    label: String,
    addrStr: String,
    pickLat: Double,
    pickLng: Double
) {
    lat.value = pickLat.toString(); lng.value = pickLng.toString(); pinOk.value = true
    // Prefix the place label unless the address already starts with it.
    val full = when {
        // Label "Pasar Baru" with "Jl. Merdeka 5" gives "Pasar Baru, Jl. Merdeka 5", while "Pasar
        // Baru Blok A" is kept unchanged.
        label.isNotBlank() && addrStr.isNotBlank() && !addrStr.startsWith(label) -> "$label, $addrStr"
        addrStr.isNotBlank() -> addrStr
        else -> label
    }
    // When both label and address are blank, the existing address stays.
    if (full.isNotBlank()) address.value = full
    places.value = emptyList(); error.value = null
}

internal fun hasFineLocation(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
