/*
 * Tests the Saya tab and the app-wide jobs around it: the store card, signing out, update checks
 * that end in an installer intent, push token registration, and the order notification that opens
 * the Pesanan tab. Most tests store a token through signIn and then launch. The update tests steer
 * the stub's versionCode through versi and the nfs.update.base property, and both update paths
 * finish in installerDiminta.
 */
package id.calrolix.neofood.seller

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import id.calrolix.neofood.seller.data.NfsFirebaseMessagingService
import id.calrolix.neofood.seller.testing.NfsTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class SayaJobsTest : NfsTestBase() {
    private fun bukaSaya(email: String = "sari@neofood.test", password: String = "rahasia123") {
        signIn(email, password); launch(); click("Saya")
    }
    /** FileProvider keeps its roots in a static cache, while Robolectric gives each test a new cache dir. */
    @Before fun lupakanAkarFileProvider() =
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as HashMap<*, *>).clear() }
    /**
     * Sets the versionCode that the stub's update state reports. In cekPembaruanManual, 36 reads
     * as current and 37 as newer.
     */
    private fun versi(code: Int) = stub.state.getAsJsonObject("update").addProperty("versionCode", code)

    /** Waits for the package installer's intent and checks it goes through the app's FileProvider. */
    private fun installerDiminta() {
        var intent: Intent? = null
        waitUntil(30_000, "installer intent") {
            // Drains Robolectric's started activities until one has the APK MIME type. The
            // sequence ends at the first null, and any other activities on the way are dropped.
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.type == "application/vnd.android.package-archive" }
            intent != null
        }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        // The APK URI has to come from the app's FileProvider authority and carry a read grant, or
        // the installer could not open the file.
        assertEquals("id.calrolix.neofood.seller.fileprovider", intent!!.data!!.authority)
        assertTrue(intent!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun kartuWarung() {
        bukaSaya()
        waitText("Warung Bu Sari")
        assertTrue(shows("Rumah makan") && shows("Sedang buka") && shows("Jam 08:00–21:00") && shows("Jl. Merdeka No. 12", true))
        // The first activity is closed before signing in as another seller, so the next launch
        // replaces the scenario.
        scenario!!.close()
        bukaSaya("rina@neofood.test", "rinadapur1")
        // This seller has no store with an id_etalase above 0, so me.php sends has_toko false and
        // a null toko, and the card shows the empty state.
        waitText("Belum ada warung aktif", substring = true)
    }

    @Test fun keluar() {
        val token = signIn(); launch(); click("Saya")
        click("Keluar"); waitText("Nomor HP")
        assertNull(runBlocking { app.tokenStore.getToken() })
        val me = URL(apiBase + "me.php").openConnection().apply { setRequestProperty("Authorization", "Bearer $token") }
        // The old token, sent straight to me.php, is refused, so signing out also ended the
        // session on the server and not only in the local store.
        assertTrue(me.getInputStream().reader().readText().contains("\"ok\":false"))
    }

    @Test fun cekPembaruanManual() {
        versi(36)
        bukaSaya()
        click("Cek pembaruan"); waitText("Aplikasi sudah versi terbaru")
        // An address with no update server behind it makes the check fail. The real base is
        // restored before the next step.
        System.setProperty("nfs.update.base", "http://127.0.0.1:1/")
        click("Cek pembaruan"); waitText("Cek pembaruan gagal. Periksa koneksi, lalu coba lagi.")
        System.setProperty("nfs.update.base", stub.baseUrl())
        versi(37)
        // Allows package installs in Robolectric's package manager before the newer version is
        // offered.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        click("Cek pembaruan")
        installerDiminta()
        waitText("Pembaruan siap. Konfirmasi pemasangan.")
    }

    @Test fun pembaruanSaatMulai() {
        // There is no versi call here, so the seed's update state applies and the offer for 1.5.0
        // comes at launch.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        launch()
        waitText("Versi 1.5.0 tersedia")
        installerDiminta()
    }

    @Test fun tokenPushDidaftarkan() {
        signIn()
        // onNewToken is called directly on the service, and the token reaches the stub in the
        // background, which is why waitUntil polls.
        Robolectric.setupService(NfsFirebaseMessagingService::class.java).onNewToken("fcm-uji-1")
        waitUntil(what = "fcm token at stub") {
            // fcm_register.php removes any earlier entry with the same token before appending, so
            // a repeated registration still leaves a single match.
            stub.find("sellers", "id", 1).getAsJsonArray("fcm_tokens")?.any { it.asJsonObject["token"].asString == "fcm-uji-1" } == true
        }
    }

    @Test fun notifikasiPesananMembukaTabPesanan() {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        // The orders channel has to exist once the app is up, before any message arrives.
        assertNotNull(manager.getNotificationChannel(NfsFirebaseMessagingService.CHANNEL_ORDERS))
        val nm = shadowOf(manager)
        Robolectric.setupService(NfsFirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("seller@fcm.googleapis.com").addData("title", "Pesanan baru").addData("body", "NF-00009 · Pembeli Uji").build())
        // single() also proves that the message produced exactly one notification.
        val n = nm.allNotifications.single()
        assertEquals(NfsFirebaseMessagingService.CHANNEL_ORDERS, n.channelId)
        assertEquals("Pesanan baru", n.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(n.contentIntent).savedIntent
        // The content intent carries the extra that makes MainActivity open Pesanan.
        assertTrue(tap.getBooleanExtra(MainActivity.EXTRA_OPEN_PESANAN, false))
        signIn()
        // The notification's own intent starts the activity, so the test covers a cold start from
        // a tap.
        scenario = ActivityScenario.launch(tap)
        // The Riwayat text is taken as the sign that Pesanan is open.
        waitText("Riwayat")
        // A second tap while the app runs opens Pesanan again.
        click("Menu"); waitText("Nasi Goreng Spesial")
        // callActivityOnNewIntent delivers the same intent to the running activity, as a tap does
        // while the app is in front.
        scenario!!.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, tap) }
        waitText("Riwayat")
    }
}
