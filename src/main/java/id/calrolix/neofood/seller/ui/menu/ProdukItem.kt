/*
 * Holds one product's name, price, stock, active flag and optional details, defaulting to empty
 * strings or false.
 */
package id.calrolix.neofood.seller.ui.menu

data class ProdukItem(
    val id: Int, val nama: String, val harga: Double, val stok: Int, val aktif: Boolean,
    val gambar: String = "", val kategori: String = "",
    val punyaVarian: Boolean = false,
    val statusHalal: String = "",
)
