package id.calrolix.neofood.seller.ui.dompet

/** Hasil parse QR bayar: nomor HP tujuan, nominal (0 bila tidak ada), dan teks QR mentah. */
data class ScannedPay(val hp: String, val amount: Long, val raw: String)
