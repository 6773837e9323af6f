/*
 * Tests the Warung settings screen against the stub: loading a store or the registration prompt,
 * saving fields, closing and the COD switch, logo upload, map location, and the chat, bank, PIN
 * and email sub-panels. Each check of what was saved reads the stub's seller record through seller
 * and toko instead of the screen. Server refusals are forced by editing that record between steps.
 * Clicks go through the local click, which scrolls first and then fires the click action.
 */
package id.calrolix.neofood.seller

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import id.calrolix.neofood.seller.testing.NfsTestBase
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WarungJobsTest : NfsTestBase() {
    /**
     * Reads the live seller record in the stub, so any edit to it changes what the server answers
     * next.
     */
    private fun seller(id: Int) = stub.find("sellers", "id", id)
    private fun toko(id: Int = 1) = seller(id).getAsJsonObject("toko")

    /** Scrolls [node] into view, then clicks it through its click action (touches after a scroll get lost here). */
    private fun click(node: () -> SemanticsNodeInteraction) {
        // runCatching ignores scroll failures, so nodes outside a scrollable container are clicked
        // where they are.
        runCatching { node().performScrollTo() }
        // node is looked up again after the scroll, so the click acts on the node's current state.
        node().performSemanticsAction(SemanticsActions.OnClick); rule.waitForIdle()
    }

    private fun tap(text: String) {
        waitText(text)
        // Takes the first matching node, after waitText has made sure that at least one exists.
        click { rule.onAllNodesWithText(text)[0] }
    }

    private fun openWarung(email: String = "sari@neofood.test", password: String = "rahasia123") {
        signIn(email, password); launch(); tap("Warung"); waitText("Pengaturan warung")
    }

    @Test fun storeLoadsOrAsksForRegistration() {
        openWarung()
        waitText("Masakan rumahan khas Sunda", substring = true)
        waitText("Warung Bu Sari")
        scenario!!.close()
        signIn("rina@neofood.test", "rinadapur1"); launch()
        // This seller's record holds a pending application, so the registration card shows its
        // status and name.
        waitText("Daftarkan Warung Anda"); waitText("Status: pending"); waitText("Nama terdaftar: Dapur Mama Rina")
        tap("Daftar warung")
        scenario!!.onActivity {
            // Registration happens in the browser, so the test only checks the VIEW intent that
            // the button starts.
            val i = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, i.action)
            assertEquals("https://seller-portal.example/client/pengajuan_neofood.php", i.dataString)
        }
        // The admin approves the application; "Muat ulang" asks the server again.
        (URL(stub.baseUrl() + "_stub/pengajuan?id_seller=2").openConnection() as HttpURLConnection)
            .run { requestMethod = "POST"; doOutput = true; outputStream.close(); inputStream.readBytes() }
        // With no status given, the stub approves as aktif and gives seller 2 a store with
        // id_etalase 100 + 2 = 102, so me.php now reports has_toko.
        tap("Muat ulang")
        // Waits until both the prompt and the loading text are gone before the tabs are used.
        waitUntil(what = "store opened") { !shows("Daftarkan Warung Anda") && !shows("Memuat data warung…") }
        pass(1000); tap("Warung"); waitText("Dapur Mama Rina")
    }

    @Test fun saveSettingsShowsThemAfterReloadAndServerRefusals() {
        openWarung()
        waitText("Masakan rumahan khas Sunda", substring = true)
        type("Deskripsi", "Nasi liwet dan ayam bakakak")
        type("Buka", "09:30")
        type("Keterangan libur", "Libur tiap Jumat")
        type("NPWP", "012345678901234")
        tap("Simpan")
        // Polls the stub's record because the save travels over the network on another thread.
        waitUntil(what = "saved") { toko()["deskripsi"].asString == "Nasi liwet dan ayam bakakak" }
        // A fresh launch reloads from the server, so the values below come from the stub and not
        // from the form's memory.
        scenario!!.close(); launch(); tap("Warung")
        listOf("Nasi liwet dan ayam bakakak", "09:30", "Libur tiap Jumat", "012345678901234").forEach { waitText(it) }
        // 25 is not a valid hour, so this save is refused with the format message.
        type("Buka", "25:00"); tap("Simpan")
        waitText("Jam harus berformat JJ:MM.")
    }

    @Test fun closeReopenAndCodChangeOnlyWhenServerAccepts() {
        openWarung()
        tap("Tutup sementara"); waitText("Buka toko")
        // The stub's flag changes only when the server has accepted the change.
        assertEquals(true, toko()["tutup_sementara"].asBoolean)
        tap("Buka toko"); waitUntil(what = "reopened") { !shows("Buka toko") }
        assertEquals(false, toko()["tutup_sementara"].asBoolean)
        // The COD switch is taken to be the last toggleable node on the screen.
        val cod = { rule.onAllNodes(isToggleable()).onLast() }
        click(cod)
        // The switch shows off only after the server answers, so the test polls instead of
        // asserting at once.
        waitUntil(what = "COD off") { runCatching { cod().assertIsOff() }.isSuccess }
        assertEquals(false, toko()["boleh_cod"].asBoolean)
        // id_etalase 0 makes Akun.hasToko false, so the server no longer treats the store as
        // active.
        toko().addProperty("id_etalase", 0)
        click(cod)
        waitText("Warung belum aktif.")
        // The switch stays off: the refused change back to on is not shown.
        cod().assertIsOff()
    }

    @Test fun pickedLogoIsUploadedAndItsUrlShown() {
        openWarung()
        tap("Pilih foto galeri sebagai logo")
        // Hands back image 1, whose stored name in the stub begins with logo1-.
        handBackImage(1)
        waitText(stub.baseUrl() + "files/logo1-", substring = true)
        assertEquals(true, toko()["logo"].asString.startsWith("logo1-"))
    }

    @Test fun locationBySearchOrDevicePinIsSaved() {
        openWarung()
        type("Cari tempat", "Gedung Sate"); tap("Cari")
        waitText("Gedung Sate, Jl. Diponegoro No. 22, Citarum, Bandung")
        tap("Simpan lokasi")
        // The exact comparison means the saved latitude must be the very value the search result
        // carried.
        waitUntil(what = "pin saved") { toko()["lat"].asDouble == -6.9025 }
        type("Cari tempat", "Bandung"); tap("Cari")
        waitText("Alun-Alun Bandung"); waitText("Pasar Baru Bandung")
        tap("Alun-Alun Bandung")
        // Picking one result hides the other and shows the picked place's address.
        waitUntil(what = "place picked") { !shows("Pasar Baru Bandung") && shows("Jl. Asia Afrika, Balonggede, Bandung") }
        // The device pin reads the last known GPS location, so permission and a fix at -6.1754,
        // 106.8272 are set before Pin is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        scenario!!.onActivity { a ->
            val lm = shadowOf(a.getSystemService(LocationManager::class.java))
            lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER)
                .apply { latitude = -6.1754; longitude = 106.8272; time = System.currentTimeMillis() })
        }
        tap("Pin"); waitText("Gambir, Jakarta Pusat")
        tap("Simpan lokasi")
        waitUntil(what = "device pin saved") { toko()["alamat_maps"].asString == "Gambir, Jakarta Pusat" }
        // The 1e-9 tolerance allows only floating-point rounding on the saved longitude.
        assertEquals(106.8272, toko()["lng"].asDouble, 1e-9)
    }

    @Test fun subPanelsChatRekeningPinEmail() {
        openWarung("dedi@neofood.test", "kopidedi1")
        // Presses the icon-only Kembali button by its content description.
        val back = { rule.onNodeWithContentDescription("Kembali").performClick(); rule.waitForIdle() }
        tap("Chat pembeli"); tap("Tono"); waitText("Kopinya less sugar ya, Pak.")
        type("Tulis pesan", "Siap, Pak Tono."); tap("Kirim")
        waitUntil(what = "sent message listed") {
            // The sent message counts only as a node that is not a text field, since the input
            // could still hold the same text.
            rule.onAllNodesWithText("Siap, Pak Tono.").fetchSemanticsNodes().any { SemanticsProperties.EditableText !in it.config }
        }
        // The thread is gone on the server: the refusal shows and the draft stays.
        synchronized(stub) { stub.arr("chat").remove(stub.find("chat", "id_thread", 3)) }
        type("Tulis pesan", "Besok buka jam 7."); tap("Kirim"); waitText("Percakapan tidak ditemukan.")
        // Counts editable nodes that still hold the refused text.
        assertEquals(1, rule.onAllNodesWithText("Besok buka jam 7.").fetchSemanticsNodes().count { SemanticsProperties.EditableText in it.config })
        // The two backs leave the thread and then the chat list.
        back(); back()
        tap("Rekening bank")
        type("Bank", "BRI"); type("Nomor rekening", "0021010123456"); type("Nama pemilik", "Dedi Pratama")
        tap("Tambah rekening"); waitText("BRI · 0021010123456 · Dedi Pratama")
        back(); tap("PIN Dompet")
        // Seller 3 has a password but no PIN yet, so akun.php wants the account password and not
        // an old PIN.
        type("Password akun", "kopidedi1"); type("PIN baru", "654321"); type("Ulangi", "654320")
        tap("Simpan PIN"); waitText("PIN baru harus 6 digit dan ulangi PIN sama.")
        // The stored PIN is still empty, so nothing was saved for the mismatched repeat.
        assertEquals("", seller(3)["pin"].asString)
        type("Ulangi", "654321"); tap("Simpan PIN")
        // The password kopidedi1 matches the stored one, so akun.php accepts 654321, which matches
        // \d{6}.
        waitUntil(what = "PIN set") { seller(3)["pin"].asString == "654321" }
        // Now that a PIN exists, akun.php checks pin_lama against 654321 instead of the password.
        type("PIN lama", "654321"); type("PIN baru", "111222"); type("Ulangi", "111222"); tap("Simpan PIN")
        waitUntil(what = "PIN changed") { seller(3)["pin"].asString == "111222" }
        back(); tap("Email"); waitText("Email sekarang: dedi@neofood.test")
        type("Email baru", "dedi.kopi@neofood.test"); tap("Kirim link aktivasi")
        waitText("Menunggu aktivasi: dedi.kopi@neofood.test")
        // akun.php lowercases the address and stores it only as email_pending, so the current
        // email stays as it was.
        assertEquals("dedi.kopi@neofood.test", seller(3)["email_pending"].asString)
    }
}
