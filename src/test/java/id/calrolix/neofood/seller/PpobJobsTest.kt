/*
 * Drives the wallet's PPOB screen against the stub: a pulsa purchase that lowers the balance and
 * can be checked and repeated, the seeded purchase history, and a purchase refused for lack of
 * balance. Each test opens the screen through bukaPpob, and the purchase tests choose a product
 * through pilihPulsa.
 */
package id.calrolix.neofood.seller

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import id.calrolix.neofood.seller.testing.NfsTestBase
import org.junit.Assert.assertTrue
import org.junit.Test

class PpobJobsTest : NfsTestBase() {
    private fun bukaPpob() {
        // In SayaJobsTest, version code 36 counts as current, so no update offer comes up during
        // the launch.
        stub.state.getAsJsonObject("update").addProperty("versionCode", 36)
        signIn(); launch(); click("Dompet"); waitText("Rp 250.000")
        click("PPOB"); waitText("Pilih kategori")
    }

    private fun pilihPulsa(produk: String) {
        click("Pulsa"); type("Nomor tujuan", "081234567890"); click("Lihat produk")
        click(produk)
    }

    /**
     * Clicks icon-only buttons, which are found by content description because they have no text.
     */
    private fun ikon(desc: String) { rule.onNodeWithContentDescription(desc).performClick(); rule.waitForIdle() }

    @Test fun beliPulsaCekStatusDanBeliLagi() {
        bukaPpob()
        pilihPulsa("Telkomsel 10.000 · Rp 11.500"); click("Bayar Rp 11.500")
        waitText("Transaksi Telkomsel 10.000 ke 081234567890 diproses.")
        // The reference is number 2 because the seeded history already holds PPOB000001.
        assertTrue(shows("Ref PPOB000002"))
        click("Cek status")
        waitText("Status: sukses · Ref PPOB000002")
        click("Beli lagi")
        waitText("Pilih kategori")
        assertTrue(shows("Token PLN"))
        ikon("Kembali")
        // 250.000 − 11.500 leaves Rp 238.500 on the wallet card after leaving PPOB.
        waitText("Rp 238.500")
    }

    @Test fun riwayat() {
        bukaPpob()
        click("Riwayat")
        waitText("Telkomsel 10.000 · 081234567890")
        assertTrue(shows("sukses · Ref PPOB000001 · 2026-12-10"))
        ikon("Tutup")
        waitText("Pilih kategori")
    }

    @Test fun saldoKurangDitolak() {
        bukaPpob()
        // Rp 298.000 is more than the Rp 250.000 balance.
        pilihPulsa("Telkomsel 300.000 · Rp 298.000"); click("Bayar Rp 298.000")
        waitText("Saldo tidak cukup.")
        // After the refusal the pay button and the typed number are still on screen, so the form
        // was not reset.
        assertTrue(shows("Bayar Rp 298.000") && shows("081234567890"))
    }
}
