package id.calrolix.neofood.seller.ui.dompet

/** Rekening tersimpan; layar dompet membacanya juga sebagai noRek, namaRek dan label. */
internal data class RekeningRow(val id: Int, val bank: String, val nomor: String, val nama: String) {
    val noRek get() = nomor
    val namaRek get() = nama
    val label get() = "$bank · $nomor"
}
