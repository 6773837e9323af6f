/*
 * Validates the pin before saving. Both lat and lng must parse as Double: "-6.2" passes, but "" or
 * "abc" gives null, which sets an error message and skips the save.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveLocationClick(
    private val scope: CoroutineScope,
    private val lat: MutableState<String>,
    private val lng: MutableState<String>,
    private val error: MutableState<String?>,
    private val alamat: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val la = readLat(lat).toDoubleOrNull()
        val ln = readLng(lng).toDoubleOrNull()
        if (la == null || ln == null) {
            setError(error, "Pilih pin lokasi dulu.")
            return
        }
        // The save runs in a new coroutine on scope, so the click returns at once and alamat is
        // read when the request is built.
        scope.launch { SaveLocationAction(la, ln, alamat, error).invoke() }
    }
}

private fun readLat(lat: MutableState<String>) = lat.value
private fun readLng(lng: MutableState<String>) = lng.value
