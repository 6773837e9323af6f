/*
 * UI tests of the wallet tab: balance and history, QRIS top-up, withdrawal, paying by scanned QR,
 * the shop QR and input checks. Each test signs in against the stub server, opens the wallet and
 * drives the screen by visible text. Afterwards stub rows and balances are checked against what
 * the UI did. Camera scans are simulated by calling the scanner view's private callback, and the
 * shop QR is checked by rendering the window to a bitmap and decoding it with ZXing.
 */
package id.calrolix.neofood.seller

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.semantics.SemanticsActions
import androidx.core.view.children
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import id.calrolix.neofood.seller.testing.NfsTestBase
import id.calrolix.neofood.seller.ui.theme.nfsOrange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DompetJobsTest : NfsTestBase() {
    /**
     * Waiting for the expected balance confirms the wallet has loaded before any test step runs.
     */
    private fun bukaDompet(email: String = "sari@neofood.test", password: String = "rahasia123", saldo: String = "Rp 250.000") {
        // Installed version is current, so no update offer covers the screen.
        stub.state.getAsJsonObject("update").addProperty("versionCode", 36)
        signIn(email, password); launch(); tap("Dompet"); waitText(saldo)
    }

    private fun tap(text: String) {
        waitText(text)
        // A failed scroll is ignored, for a node outside any scrollable container, and when
        // several nodes share the text the first one is clicked.
        rule.onAllNodesWithText(text)[0].apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    /**
     * Finds the back arrow by its content description and waits for the UI to settle.
     */
    private fun kembali() { rule.onNodeWithContentDescription("Kembali").performClick(); rule.waitForIdle() }


    /**
     * Returns the colour from the text's laid-out style, so theme-driven colours can be compared
     * directly.
     */
    private fun warna(text: String): Color {
        val l = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list; only the first node with this text is read.
        rule.onAllNodesWithText(text)[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(l)
        return l[0].layoutInput.style.color
    }

    /**
     * Passes once at least one node described "QR toko" exists.
     */
    private fun qrTampil() = waitUntil(what = "QR") { rule.onAllNodesWithContentDescription("QR toko").fetchSemanticsNodes().isNotEmpty() }

    /** The camera's decoded text, handed to the callback the screen gave the scanner view (BarcodeView keeps it private). */
    private fun scan(text: String) {
        // Depth-first search of the view tree that returns the first BarcodeView found, or null.
        fun cari(v: View): BarcodeView? = v as? BarcodeView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { cari(it) }
        var view: BarcodeView? = null
        // The search runs on the UI thread and repeats until the scanner view has been attached.
        waitUntil(what = "kamera") { scenario!!.onActivity { view = cari(it.window.decorView) }; view != null }
        // Reflection reads BarcodeView's private field named callback.
        val cb = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        // Delivered on the UI thread as a QR_CODE result with no raw bytes or result points.
        scenario!!.onActivity { cb.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)) }
        rule.waitForIdle()
    }

    private fun bukaScan() {
        // The camera permission is granted through the Robolectric shadow before the scan screen
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap("Scan QR")
    }

    @Test fun saldoDanHistori() {
        bukaDompet()
        tap("Histori")
        waitText("+Rp 200.000")
        assertTrue(shows("-Rp 50.000") && shows("+Rp 125.000") && shows("-Rp 25.000") && shows("Terima dari Kopi Pak Dedi"))
        assertTrue(shows("sukses · 2026-12-14"))
        assertEquals(nfsOrange, warna("+Rp 125.000"))
        // Outgoing amounts are expected in the default light scheme's error colour, which the app
        // scheme does not override.
        assertEquals(lightColorScheme().error, warna("-Rp 50.000"))
    }

    @Test fun topUpQris() {
        bukaDompet()
        tap("Top Up"); tap("100000"); tap("Lanjut bayar QRIS")
        qrTampil()
        waitText("Biaya QRIS Rp 700 dipotong dari saldo yang masuk.")
        // Marks the latest top-up order as paid in the stub.
        stub.settleTopup(stub.rows("topup").last().get("order_id").asString)
        // Moves the Compose clock 4 seconds so any timer-driven status check in the screen gets to
        // run.
        rule.mainClock.advanceTimeBy(4_000)
        waitText("Pembayaran diterima.")
        kembali()
        // 250.000 + 100.000 − 700 fee gives 349.300.
        waitText("Rp 349.300")
    }

    @Test fun tarikDana() {
        bukaDompet()
        tap("Tarik"); tap("BCA · 1234567890")
        type("Nominal Rp", "60000"); tap("Tarik dana")
        // 250.000 − 60.000 gives 190.000.
        waitText("Penarikan diproses."); waitText("Rp 190.000")
        tap("Tarik"); type("Nominal Rp", "50000")
        type("Bank / e-wallet", "Mandiri"); type("No. Rekening / HP", "9876543210"); type("Nama pemilik", "Sari Wulandari")
        tap("Simpan rekening")
        waitText("Rekening disimpan."); waitText("Mandiri · 9876543210")
        tap("Mandiri · 9876543210"); tap("Tarik dana")
        // 190.000 − 50.000 gives 140.000.
        waitText("Rp 140.000")
        assertEquals("Tarik ke Mandiri 9876543210 a.n. Sari Wulandari", stub.rows("mutasi").last().get("keterangan").asString)
    }

    @Test fun scanQrBayar() {
        bukaDompet()
        bukaScan()
        // This payload carries an amount as its third field; the later two-field payload makes the
        // user type one.
        scan("neopay|081311112222|25000")
        waitText("Nominal QR: Rp 25.000")
        type("PIN Dompet", "123456"); tap("Bayar dari saldo")
        // 250.000 − 25.000 gives 225.000; the second payment of 15.000 then leaves 210.000.
        waitText("Pembayaran ke 081311112222 berhasil. Saldo terpotong."); waitText("Rp 225.000")
        bukaScan()
        scan("neopay|081311112222")
        type("Nominal (Rp)", "15000"); type("PIN Dompet", "123456"); tap("Bayar dari saldo")
        waitText("Rp 210.000")
        bukaScan()
        scan("halo")
        waitText("QR tidak dikenali.")
        // Reads the stored saldo of stub seller id 3 directly, rather than through the UI.
        assertEquals(115_000L, stub.find("sellers", "id", 3).get("saldo").asLong)
    }

    @Test fun qrToko() {
        bukaDompet()
        tap("QR Toko")
        qrTampil()
        assertTrue(shows("Warung Bu Sari") && shows("NeoPay 081234567890"))
        lateinit var bmp: Bitmap
        // Draws the decor view into an ARGB bitmap on the UI thread.
        scenario!!.onActivity { a -> a.window.decorView.let { v -> bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) } } }
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // Decodes the QR actually drawn on screen, so the test checks the rendered image and not
        // only its label.
        val isi = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        assertEquals("neopay|081234567890", isi)
        scenario!!.close()
        // A second seller without a shop phone number gets a hint instead of a QR.
        bukaDompet("yusuf@neofood.test", "bakso1234", "Rp 0")
        tap("QR Toko")
        waitText("Isi nomor HP toko di profil toko untuk membuat QR toko.")
        assertTrue(shows("QR toko belum tersedia. Lengkapi nomor HP di profil."))
    }

    @Test fun cekIsian() {
        bukaDompet()
        // 5000 is under the top-up minimum, so no payment screen opens.
        tap("Top Up"); type("Nominal Rp", "5000"); tap("Lanjut bayar QRIS")
        waitText("Minimal Rp 10.000")
        kembali(); tap("Tarik"); type("Nominal Rp", "10000"); tap("Tarik dana")
        waitText("Minimal tarik Rp 50.000")
        kembali(); bukaScan(); scan("neopay|081311112222")
        // Amount, PIN length and PIN correctness are checked in turn, each with its own message.
        type("Nominal (Rp)", "500"); type("PIN Dompet", "123456"); tap("Bayar dari saldo")
        waitText("Nominal minimal Rp 1.000.")
        type("Nominal (Rp)", "5000"); type("PIN Dompet", "123"); tap("Bayar dari saldo")
        waitText("PIN minimal 6 digit.")
        type("PIN Dompet", "654321"); tap("Bayar dari saldo")
        waitText("PIN salah.")
    }
}
