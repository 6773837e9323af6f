/*
 * Click handler that checks hasFineLocation(context) first. When it returns true, the handler
 * passes the scope and all the shared states to fetchGps. The states are held by reference, so
 * anything written to them lands where the screen reads it.
 */
package id.calrolix.neofood.seller.ui.warung

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class LocateGpsAction(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val locating: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val lat: MutableState<String>,
    private val lng: MutableState<String>,
    private val pinOk: MutableState<Boolean>,
    private val alamat: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (hasFineLocation(context)) {
            fetchGps(scope, locating, error, context, lat, lng, pinOk, alamat)
        } else {
            // Without the permission, this click only launches the ACCESS_FINE_LOCATION request
            // and fetches nothing; what follows depends on the launcher's result callback.
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
