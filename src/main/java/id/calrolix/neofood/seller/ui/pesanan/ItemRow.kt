package id.calrolix.neofood.seller.ui.pesanan

/**
 * Item order untuk layar detail pesanan.
 *
 * @property idItem         id item
 * @property nama           nama item
 * @property qty            jumlah terkini
 * @property qtyAwal        jumlah awal item
 * @property catatan        catatan per-item
 * @property varian         string variasi yang dipilih pembeli
 * @property bolehSesuaikan true kalau jumlah item ini boleh disesuaikan
 */
data class ItemRow(
    val idItem: Int,
    val nama: String,
    val qty: Double,
    val qtyAwal: Int,
    val catatan: String,
    val varian: String,
    val bolehSesuaikan: Boolean,
)
