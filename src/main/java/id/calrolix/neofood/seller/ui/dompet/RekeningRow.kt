package id.calrolix.neofood.seller.ui.dompet

/**
 * This class is private, so only code in this file can use it.
 */
private data class RekeningRow(val id: Int, val bank: String, val nomor: String, val nama: String)
