/*
 * Invoked as a no-argument callback, it asks the Compose activity-result launcher to request the
 * camera runtime permission.
 */
package id.calrolix.neofood.seller.ui.dompet

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class CameraPermissionRequest(
  private val camLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
  override fun invoke() {
    camLauncher.launch(Manifest.permission.CAMERA)
  }
}
