package id.calrolix.neofood.seller.ui.pesanan

/**
 * Detail lengkap satu pesanan untuk layar detail.
 *
 * @property langkah   langkah alur order saat ini.
 * @property items     item order.
 * @property nextAksi  aksi untuk transisi status berikutnya.
 * @property nextLabel label tombol status berikutnya.
 * @property nextHint  teks petunjuk di bawah tombol status berikutnya.
 * @property bolehTolak true kalau pesanan boleh ditolak.
 * @property bolehSesuaikanQty true kalau jumlah item boleh disesuaikan.
 * @property sesuaikanHint teks petunjuk untuk penyesuaian jumlah.
 * @property isCod          true kalau pembayaran COD.
 */
data class PesananDetail(
    val id: Int,
    val kode: String,
    val statusLabel: String,
    val total: Double,
    val alamat: String,
    val catatan: String,
    val metode: String,
    val pembeli: String,
    val hp: String,
    val waktu: String,
    val nextAksi: String,
    val nextLabel: String,
    val nextHint: String,
    val bolehTolak: Boolean,
    val bolehSesuaikanQty: Boolean,
    val sesuaikanHint: String,
    val isCod: Boolean,
    val langkah: Int,
    val items: List<ItemRow>,
)
