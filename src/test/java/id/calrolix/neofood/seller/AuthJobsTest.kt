/*
 * UI tests of sign-in, registration and session restore, driven through the NfsTestBase helpers
 * against the stub server. Each test launches the app, types and clicks by visible text, then
 * checks the screen and whether a token sits in the token store. Sessions are seeded either with
 * signIn or by writing a token directly before launch.
 */
package id.calrolix.neofood.seller

import id.calrolix.neofood.seller.testing.NfsTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthJobsTest : NfsTestBase() {
    /**
     * Read synchronously on each access, so an assertion sees the stored token at that moment.
     */
    private val token get() = runBlocking { app.tokenStore.getToken() }

    /** Sends the OTP for the typed number and waits for the autofill to fill the code. */
    private fun kirimOtp(label: String = "Kirim OTP") {
        // Waiting for the autofill notice ensures the code field is filled before the caller
        // clicks Masuk.
        click(label); waitText("Kode OTP terisi otomatis")
    }

    /**
     * Four launches: no session shows the login form; a seller with a shop lands on the menu; one
     * without a shop lands on shop registration; a token the stub rejects returns to login and is
     * cleared.
     */
    @Test fun sesiSaatMulai() {
        launch(); waitText("Kirim OTP")
        scenario!!.close()
        signIn(); launch(); waitText("Nasi Goreng Spesial")
        scenario!!.close()
        signIn("rina@neofood.test", "rinadapur1"); launch(); waitText("Daftarkan Warung Anda")
        scenario!!.close()
        // Written before launch so the startup check sees it.
        runBlocking { app.tokenStore.setToken("nfs_ditolak") }
        launch(); waitText("Kirim OTP")
        assertNull(token)
    }

    @Test fun masukDenganHp() {
        launch()
        // Spaces and dashes typed into the number are expected to be stripped from the field.
        type("Nomor HP", "0812-3456 7890")
        assertTrue(shows("081234567890"))
        kirimOtp()
        // The shown code must equal the one the stub issued for the normalised number.
        assertTrue(shows(stub.otpCode("081234567890")))
        click("Masuk"); waitText("Nasi Goreng Spesial")
        assertNotNull(token)
    }

    @Test fun daftar() {
        launch()
        click("Email"); click("Belum punya akun? Daftar")
        assertFalse(shows("Password"))
        click("Sudah punya akun? Masuk"); waitText("Kirim OTP")
        click("Belum punya akun? Daftar")
        type("Nomor HP", "085700001111"); type("Nama", "Tono Sugiarto")
        kirimOtp("Daftar & kirim OTP")
        click("Masuk"); waitText("Daftarkan Warung Anda")
        // Checks that the stub recorded the new seller, not only that the UI moved on.
        assertTrue(stub.state["sellers"].asJsonArray.any { it.asJsonObject["nama"].asString == "Tono Sugiarto" })
        assertNotNull(token)
    }

    @Test fun masukDenganEmail() {
        launch()
        click("Email")
        type("Email", "sari@neofood.test"); type("Password", "rahasia123")
        assertFalse(shows("rahasia123"))
        click("Lihat"); assertTrue(shows("rahasia123"))
        click("Sembunyi"); assertFalse(shows("rahasia123"))
        click("Masuk"); waitText("Nasi Goreng Spesial")
        assertNotNull(token)
    }

    @Test fun galatDitampilkan() {
        launch()
        type("Nomor HP", "089900001111"); click("Kirim OTP"); waitText("Nomor belum terdaftar. Silakan daftar dulu.")
        // An unreachable API base makes the next request fail to connect; the stub base is
        // restored right after.
        System.setProperty("nfs.api.base", "http://127.0.0.1:1/")
        click("Kirim OTP"); waitText("Tidak dapat terhubung ke server. Periksa koneksi internet.")
        System.setProperty("nfs.api.base", stub.baseUrl())
        click("Email"); type("Email", "sari@neofood.test"); type("Password", "salah")
        click("Masuk"); waitText("Email atau password salah.")
        click("Nomor HP"); type("Nomor HP", "081234567890"); kirimOtp()
        // Picks whichever code differs from the stub's, so the login is sure to be rejected.
        type("Kode OTP", if (stub.otpCode("081234567890") == "000000") "111111" else "000000")
        click("Masuk"); waitText("OTP salah")
        assertNull(token)
    }
}
