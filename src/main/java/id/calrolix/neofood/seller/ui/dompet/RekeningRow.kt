package id.calrolix.neofood.seller.ui.dompet

/** Rekening tersimpan; label = "bank · nomor" untuk daftar pilihan. */
internal data class RekeningRow(val id: Int, val bank: String, val nomor: String, val nama: String) {
    val label get() = "$bank · $nomor"
}
