package id.calrolix.neofood.seller.ui.warung

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private class PickLogoAction(
    private val logoPicker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        logoPicker.launch("image/*")
    }
}
