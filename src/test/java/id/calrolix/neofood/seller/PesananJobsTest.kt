/*
 * UI tests of the orders tab: active and history lists, manual reload, opening an order,
 * cancelling with a custom reason, reducing quantity with refund, and the new-order banner. Tests
 * drive the screen against the stub server and check stored order fields afterwards. One test puts
 * a local pass-through HTTP server between app and stub to hold a detail response, proving a late
 * answer doesn't replace a newer open order. Polling is driven by moving the Compose main clock in
 * 8-second steps.
 */
package id.calrolix.neofood.seller

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import id.calrolix.neofood.seller.testing.NfsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class PesananJobsTest : NfsTestBase() {
    private fun bukaPesanan() { signIn(); launch(); click("Pesanan"); waitText("NF-00007") }
    private fun bukaOrder(kode: String) { click(kode); waitText("Pengantaran") }
    /**
     * Reads the stored status string of the stub order with this id.
     */
    private fun status(id: Int) = stub.find("pesanan", "id_pesanan", id)["status_pesanan"].asString
    /**
     * Waiting for Riwayat confirms the list is showing again.
     */
    private fun kembali() { rule.onNodeWithContentDescription("Kembali").performClick(); waitText("Riwayat") }

    /** Points the app at a pass-through to the stub (GETs) that holds the request ending in [url] until [lepas] opens; [dijawab] opens once it is answered. */
    private fun tahan(url: String, lepas: CountDownLatch, dijawab: CountDownLatch): HttpServer {
        // Port 0 lets the OS choose a free port, read back below from proxy.address.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") { ex ->
            val held = ex.requestURI.toString().endsWith(url)
            // A held request waits at most 20 seconds for the latch, then is forwarded anyway.
            if (held) lepas.await(20, TimeUnit.SECONDS)
            // Drops the path's leading slash before appending it to the stub base URL.
            val c = URL(stub.baseUrl() + ex.requestURI.toString().drop(1)).openConnection() as HttpURLConnection
            // Only Authorization is forwarded, no request body is copied, and the reply always
            // goes out with status 200.
            c.setRequestProperty("Authorization", ex.requestHeaders.getFirst("Authorization"))
            val body = c.inputStream.readBytes()
            ex.responseHeaders.set("Content-Type", c.contentType)
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            if (held) dijawab.countDown()
        }
        // A cached pool lets other requests pass while the held one blocks its thread.
        proxy.executor = Executors.newCachedThreadPool(); proxy.start()
        // From here on the app's requests go through the proxy.
        System.setProperty("nfs.api.base", "http://127.0.0.1:${proxy.address.port}/")
        return proxy
    }

    @Test fun daftarAktifRiwayatDanMuatUlang() {
        bukaPesanan()
        assertTrue(shows("Maya Sari") && shows("Pesanan masuk (COD)") && !shows("NF-00001"))
        click("Riwayat"); waitText("NF-00001")
        assertTrue(shows("Dibatalkan") && !shows("NF-00007"))
        click("Aktif"); waitText("NF-00007")
        // Adds a new order to the stub, which only a reload can reveal.
        stub.placeOrder(null)
        rule.onNodeWithContentDescription("Muat ulang").performClick()
        // Waits without moving the Compose clock past the frames it needs: the 8-second poll would reload the list too.
        val end = System.currentTimeMillis() + 15_000
        // Polls in real time every 25 ms for up to 15 seconds.
        while (!shows("NF-00009")) { assertTrue("Muat ulang left the list as it was", System.currentTimeMillis() < end); Thread.sleep(25) }
    }

    @Test fun bukaPesananDanLangkahBerikutnya() {
        bukaPesanan()
        // The first order's detail answers only after another order is open: it must not replace that one.
        val lepas = CountDownLatch(1); val dijawab = CountDownLatch(1)
        // Only the detail request for order 7 is held; everything else passes straight through.
        val proxy = tahan("pesanan_detail.php?id=7", lepas, dijawab)
        click("NF-00007"); kembali(); bukaOrder("NF-00006")
        lepas.countDown(); assertTrue(dijawab.await(15, TimeUnit.SECONDS))
        // 40 checks of 25 ms each give about a second in which the late answer must never appear.
        repeat(40) { pass(25); assertFalse("late detail of NF-00007 shown", shows("Pembeli: Maya Sari")) }
        // Restores the direct stub base and stops the proxy.
        System.setProperty("nfs.api.base", stub.baseUrl()); proxy.stop(0)
        assertTrue(shows("Pembeli: Andi Saputra") && shows("3 porsi") && shows("Disiapkan") && shows("Tidak pedas", true))
        click("Terima pesanan")
        waitText("Pesanan NF-00006: Disiapkan."); waitText("Tandai siap")
        assertEquals("disiapkan", status(6))
    }

    @Test fun batalkanDenganAlasanLainnya() {
        bukaPesanan(); bukaOrder("NF-00006")
        click("Miss piece / Batalkan"); click("Lainnya")
        val konfirmasi = rule.onNodeWithText("Batalkan pesanan")
        // The confirm button stays disabled until a reason is typed.
        konfirmasi.assertIsNotEnabled()
        type("Alasan singkat", "Kompor rusak")
        konfirmasi.assertIsEnabled().performClick()
        waitText("Pesanan NF-00006 dibatalkan.", substring = true)
        assertEquals("Kompor rusak", stub.find("pesanan", "id_pesanan", 6)["alasan_batal"].asString)
        kembali(); click("Riwayat"); waitText("NF-00006")
    }

    @Test fun kurangiQtyHanyaSatuSampaiQtyKurangSatu() {
        bukaPesanan(); bukaOrder("NF-00006")
        click("Kurangi qty"); waitText("maks 2", substring = true)
        val simpan = rule.onNodeWithText("Simpan & refund")
        // 3 is not below the original quantity and 0 is too low, so both keep the save button
        // disabled; 2 is the stated maximum.
        for (q in listOf("3", "0")) { type("Qty baru", q); simpan.assertIsNotEnabled() }
        type("Qty baru", "2"); simpan.assertIsEnabled().performClick()
        // Cutting 3 portions to 2 is expected to refund 22.000, also stored in the stub below.
        waitText("2 porsi (dari semula 3)"); waitText("Refund Rp 22.000", substring = true)
        assertEquals(22000L, stub.find("pesanan", "id_pesanan", 6)["refund"].asLong)
    }

    @Test fun bannerPesananBaruDariPoll() {
        bukaPesanan()
        // A poll with no new order must show no banner.
        rule.mainClock.advanceTimeBy(8_000); pass(500)
        assertFalse(shows("Pesanan baru masuk", true))
        stub.placeOrder(null)
        rule.mainClock.advanceTimeBy(8_000); waitText("Pesanan baru masuk", substring = true)
        assertTrue(shows("NF-00009 · Pembeli Uji", true))
        click("Lihat pesanan"); waitText("Terima pesanan")
        assertTrue(!shows("Pesanan baru masuk", true) && shows("NF-00009"))
        kembali()
        stub.placeOrder(null)
        rule.mainClock.advanceTimeBy(8_000); waitText("NF-00010 · Pembeli Uji", substring = true)
        // Nanti dismisses the banner, and the next poll without a new order doesn't bring it back.
        click("Nanti")
        rule.mainClock.advanceTimeBy(8_000); pass(1000)
        assertFalse(shows("Pesanan baru masuk", true))
    }
}
