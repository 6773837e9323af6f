/*
 * Turns a text payload into a QR bitmap for Compose and parses scanned payment QR text into a
 * ScannedPay. QrTokoImage runs encodeQr on Dispatchers.Default through produceState and shows
 * nothing while encoding is pending or after it fails.
 */
package id.calrolix.neofood.seller.ui.dompet

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun encodeQr(payload: String, size: Int = 640): Bitmap? {
    if (payload.isBlank()) return null
    val hints = mapOf(
        EncodeHintType.MARGIN to 1,
        EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
        EncodeHintType.CHARACTER_SET to "UTF-8",
    )
    // Any encoding exception yields null instead of crashing.
    val matrix: BitMatrix = runCatching {
        QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, hints)
    }.getOrElse { return null }
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // At the default 640 this makes 409,600 setPixel calls.
    for (x in 0 until size) for (y in 0 until size) {
        bmp.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
    }
    return bmp
}
@Composable
fun QrTokoImage(payload: String, modifier: Modifier = Modifier) {
    // Keyed on payload, so a new payload re-encodes while the previous bitmap stays shown.
    val bmp by produceState<android.graphics.Bitmap?>(initialValue = null, payload) {
        value = withContext(Dispatchers.Default) { encodeQr(payload) }
    }
    bmp?.let {
        Image(
            bitmap = it.asImageBitmap(), contentDescription = "QR toko",
            modifier = modifier, contentScale = ContentScale.Fit,
        )
    }
}
/** Format QR bayar: `neosoftdompet|HP[|nominal]` atau `neopay|HP[|nominal]`. */
fun parsePayQr(raw: String): ScannedPay? {
    val t = raw.trim()
    // Anchored only at the start, so trailing text is ignored; "NEOPAY|081234567890|15000" gives
    // hp 081234567890 and amount 15000.
    val m = Regex("^(?:neosoftdompet|neopay)\\|([0-9+]{10,20})(?:\\|(\\d+))?", RegexOption.IGNORE_CASE).find(t)
        ?: return null
    // Stripping '+' can drop a 10-character match such as "+628123456" to 9 digits, which the next
    // check rejects.
    val hp = m.groupValues[1].filter { it.isDigit() }
    if (hp.length < 10) return null
    // A nominal too large for Long becomes 0.
    val nominal = m.groupValues.getOrNull(2)?.toLongOrNull() ?: 0L
    return ScannedPay(hp, nominal, t)
}
