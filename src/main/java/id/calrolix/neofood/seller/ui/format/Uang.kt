package id.calrolix.neofood.seller.ui.format

import java.text.NumberFormat
import java.util.Locale

/** Format nominal rupiah dengan prefiks "Rp " (mis. Rp 18.000). */
fun rupiah(n: Double): String =
    // Ditampilkan sebagai bilangan bulat; bagian desimal dibuang, tanpa pembulatan.
    "Rp " + NumberFormat.getIntegerInstance(Locale("id", "ID")).format(n.toLong())

/** Overload long → double; hasilnya sama dengan [rupiah] untuk nilai double. */
fun rupiah(n: Long): String = rupiah(n.toDouble())

/** Bentuk ekstensi, mis. `saldo.rupiah()`. */
@JvmName("rupiahOf") fun Double.rupiah(): String = rupiah(this)
@JvmName("rupiahOf") fun Long.rupiah(): String = rupiah(this)
fun Int.rupiah(): String = rupiah(toLong())

/** Label tampilan untuk kode jenis usaha. Kode yang tidak dikenal: underscore jadi spasi,
 *  huruf pertama dijadikan kapital. */
fun jenisUsahaLabel(kode: String): String = when (kode.trim().lowercase()) {
    "fnb" -> "Makanan & minuman"
    "catering" -> "Catering"
    "restoran" -> "Restoran"
    "rumah_makan" -> "Rumah makan"
    "bakery" -> "Bakery"
    "warung_kopi" -> "Warung kopi"
    "jajanan" -> "Jajanan"
    "makanan_kering" -> "Makanan kering"
    "makanan_beku" -> "Makanan beku"
    "frozen_food" -> "Makanan beku"
    else -> kode.replace('_', ' ').replaceFirstChar { it.uppercase() }
}
