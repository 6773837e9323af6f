/*
 * UI tests of the menu tab: listing, the active switch, adding through the seven-step wizard,
 * editing, deleting and renaming a category. Tests open the menu signed in against the stub server
 * and drive the screen by visible text. Outcomes are then checked against the stub's produk rows.
 * Images are supplied through handBackImage, standing in for the gallery.
 */
package id.calrolix.neofood.seller

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.testing.NfsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuJobsTest : NfsTestBase() {
    /**
     * Returns the first row whose name matches exactly, or null, which the delete and refusal
     * tests rely on.
     */
    private fun produk(nama: String): JsonObject? = stub.rows("produk").firstOrNull { it["nama"].asString == nama }

    private fun tap(text: String) {
        waitText(text)
        // A failed scroll is ignored, and when several nodes share the text the first is clicked.
        rule.onAllNodesWithText(text)[0].apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    private fun openMenu() { signIn(); launch(); waitText("Nasi Goreng Spesial") }

    /** Picks image [n] through [button], as the gallery would. */
    private fun pickImage(button: String, n: Int) { tap(button); handBackImage(n) }

    /** Opens a product in the wizard once produk_detail has filled it, and walks on to step 7. */
    private fun editToStep7(nama: String) {
        tap(nama); waitText("Edit menu"); waitText(nama)
        // Each step's label is awaited before clicking. Step 4 (n == 3) gets Lewati when the stub
        // product has an empty ukuran array, otherwise Lanjut.
        repeat(6) { n -> waitText("Langkah ${n + 1} dari 7"); tap(if (n == 3 && produk(nama)!!["ukuran"].asJsonArray.isEmpty) "Lewati" else "Lanjut") }
        waitText("Langkah 7 dari 7")
    }

    @Test fun listShowsProductsAndSwitchTurnsOneOff() {
        openMenu()
        listOf("Rp 22.000 · stok 20", "Makanan", "Mie Ayam Bakso", "Pisang Goreng", "Nonaktif").forEach { waitText(it) }
        // Three rows are expected to show the Aktif label before the switch is touched.
        assertEquals(3, rule.onAllNodesWithText("Aktif").fetchSemanticsNodes().size)
        // The first toggleable node is taken as the first row's switch.
        rule.onAllNodes(isToggleable())[0].performClick()
        // Waits on the stub row, so the change must have reached the server, not only the UI.
        waitUntil(what = "switched off") { !produk("Nasi Goreng Spesial")!!["aktif"].asBoolean }
        waitUntil(what = "row shows off") { rule.onAllNodesWithText("Nonaktif").fetchSemanticsNodes().size == 2 }
    }

    @Test fun addProductThroughSevenSteps() {
        openMenu()
        tap("Tambah menu")
        type("Nama menu", "Soto Ayam"); tap("Lanjut")
        type("Harga (Rp)", "20000"); tap("Lanjut")
        type("Stok", "10"); tap("Lanjut")
        // Variants take images 1 and 2, leaving image 3 for the main photo below.
        listOf("Kecil" to "20000", "Besar" to "25000").forEachIndexed { i, (nilai, harga) ->
            tap("Tambah varian")
            type("Nama varian", nilai); type("Harga varian", harga)
            pickImage("Pilih gambar", i + 1); waitText("Ganti gambar")
            tap("Simpan varian"); waitText(nilai)
        }
        waitText("Rp 25.000 · stok 10")
        tap("Lanjut")
        pickImage("Pilih dari galeri", 3); waitText("Ganti foto"); tap("Lanjut")
        tap("Halal"); tap("Lanjut")
        tap("Minuman"); tap("Simpan menu")
        waitText("Soto Ayam"); waitText("Rp 20.000 · stok 10")
        val p = produk("Soto Ayam")!!
        assertEquals("Minuman", p["kategori"].asString)
        assertEquals("halal", p["status_halal"].asString)
        // Uploaded main image and variant thumbnails are expected to be stored under produk- and
        // varian- prefixes.
        assertTrue(p["gambar"].asString.startsWith("produk-"))
        val uk = p["ukuran"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("Kecil" to 20000L, "Besar" to 25000L), uk.map { it["nilai"].asString to it["harga"].asLong })
        assertTrue(uk.all { it["thumb"].asString.startsWith("varian-") })
        assertEquals(3, rule.onAllNodesWithText("Varian").fetchSemanticsNodes().size)
    }

    @Test fun editFilledFromDetailIsSavedWithIdIndex() {
        openMenu()
        tap("Nasi Goreng Spesial"); waitText("Edit menu"); waitText("Nasi Goreng Spesial")
        type("Nama menu", "Nasi Goreng Kampung"); tap("Lanjut")
        // Waiting for the prefilled price and stock confirms the detail request filled the wizard.
        waitText("22000"); tap("Lanjut"); waitText("20"); tap("Lanjut")
        waitText("Porsi jumbo"); waitText("Rp 30.000 · stok 8"); tap("Lanjut")
        waitText("Ganti foto"); tap("Lanjut"); tap("Lanjut")
        tap("Simpan perubahan")
        waitText("Nasi Goreng Kampung")
        // Looked up by id_index 1, so the new name must land on the same row; the count of 6 below
        // shows no row was added.
        val p = stub.find("produk", "id_index", 1)
        assertEquals("Nasi Goreng Kampung", p["nama"].asString)
        // With no new images picked, the existing thumbnails and photo are kept.
        assertEquals(listOf("seed-nasgor-biasa.png", "seed-nasgor-jumbo.png"), p["ukuran"].asJsonArray.map { it.asJsonObject["thumb"].asString })
        assertEquals("seed-nasgor.png", p["gambar"].asString)
        assertEquals(6, stub.rows("produk").size)
    }

    @Test fun deleteFromWizardDialog() {
        openMenu()
        editToStep7("Mie Ayam Bakso")
        tap("Hapus menu"); waitText("Hapus menu?"); tap("Hapus")
        waitText("Menu \"Mie Ayam Bakso\" dihapus.")
        waitUntil(what = "row gone") { !shows("Mie Ayam Bakso") && shows("Es Teh Manis") }
        assertEquals(null, produk("Mie Ayam Bakso"))
    }

    @Test fun renameCategoryReloadsSuggestions() {
        openMenu()
        editToStep7("Es Teh Manis")
        tap("Kelola kategori")
        type("Dari", "Minum"); type("Ke", "Minuman Dingin"); tap("Simpan rename")
        // A rename from an unknown category fails with a message and keeps the card open for a
        // retry.
        waitText("Kategori \"Minum\" tidak ditemukan.")
        type("Dari", "Minuman"); tap("Simpan rename")
        // Closing the card together with the new suggestion shows the suggestion list was
        // reloaded.
        waitUntil(what = "card closed, suggestion renamed") { !shows("Simpan rename") && shows("Minuman Dingin") }
        assertEquals("Minuman Dingin", produk("Es Teh Manis")!!["kategori"].asString)
    }

    @Test fun wizardRefusesBlankNameStockVariantWithoutPriceOrPhotoAndNoHalal() {
        openMenu()
        tap("Tambah menu")
        tap("Lanjut"); waitText("Isi nama menu dulu.")
        type("Nama menu", "Tahu Isi"); tap("Lanjut"); tap("Lanjut")
        // A blank stock is refused while 0 is accepted, as the next step shows.
        tap("Lanjut"); waitText("Isi jumlah stok dulu. Boleh 0 jika habis.")
        type("Stok", "0"); tap("Lanjut")
        tap("Tambah varian"); type("Nama varian", "Pedas"); tap("Simpan varian")
        waitText("Harga varian harus lebih dari 0.")
        type("Harga varian", "3000"); tap("Simpan varian")
        waitText("Pilih gambar produk untuk varian ini.")
        // Batal closes the variant editor, and the two Lewati clicks move past steps 4 and 5.
        tap("Batal"); tap("Lewati"); tap("Lewati")
        tap("Lanjut"); waitText("Pilih pernyataan Halal atau Non-halal."); waitText("Langkah 6 dari 7")
        // Refused steps must not have created the product in the stub.
        assertEquals(null, produk("Tahu Isi"))
    }
}
