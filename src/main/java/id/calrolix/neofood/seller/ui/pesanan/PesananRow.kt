package id.calrolix.neofood.seller.ui.pesanan

/** A single row of the order list. */
internal data class PesananRow(
    val id: Int,
    val kode: String,
    val status: String,
    val statusLabel: String,
    val nextAksi: String,
    val total: Double,
    val pembeli: String,
    val waktu: String,
)
