/*
 * Opens the content picker for any image type; if launching throws, the exception is caught and a
 * message is written to varianError instead.
 */
package id.calrolix.neofood.seller.ui.menu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ProdukWizardPickImageAction(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val varianError: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    val failure = runCatching {
      launcher.launch("image/*")
    }.exceptionOrNull()
    if (failure != null) varianError.value = "Galeri tidak tersedia di perangkat ini."
  }
}
