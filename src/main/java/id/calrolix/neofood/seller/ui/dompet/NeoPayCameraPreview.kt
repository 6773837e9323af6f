/*
 * Shows a zxing BarcodeView inside Compose as a continuous QR scanner. The view is created once,
 * decodes only QR codes and passes each decoded text to the latest onResult. A lifecycle observer
 * resumes the camera on ON_RESUME while active and pauses it on ON_PAUSE or when the effect is
 * disposed.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

/**
 * Kamera pemindai QR (zxing-android-embedded). Kamera jalan selama [active] dan layar resumed;
 * setiap teks QR yang terbaca diteruskan ke [onResult].
 */
@Composable
fun NeoPayCameraPreview(active: Boolean, onResult: (String) -> Unit, modifier: Modifier = Modifier) {
    // rememberUpdatedState lets the callback of the once-built view call the newest onResult
    // without rebuilding the view.
    val result by rememberUpdatedState(onResult)
    val context = LocalContext.current
    val view = remember {
        BarcodeView(context).apply {
            decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
            // decodeContinuous keeps scanning after a hit, so one QR can be reported many times.
            // Results whose text is null are dropped.
            decodeContinuous { r -> r.text?.let { result(it) } }
        }
    }
    val owner = LocalLifecycleOwner.current
    // Keyed on active and owner, so toggling active disposes the old observer, which pauses the
    // camera, and registers a new one.
    DisposableEffect(active, owner) {
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME && active) view.resume() else if (e == Lifecycle.Event.ON_PAUSE) view.pause()
        }
        // addObserver brings a new observer up to the current state. A screen that is already
        // resumed therefore gets ON_RESUME at once, which starts the camera when active is true.
        owner.lifecycle.addObserver(observer)
        onDispose {
            owner.lifecycle.removeObserver(observer)
            // Pausing here stops the camera when the preview leaves composition or active changes.
            view.pause()
        }
    }
    AndroidView({ view }, modifier)
}
