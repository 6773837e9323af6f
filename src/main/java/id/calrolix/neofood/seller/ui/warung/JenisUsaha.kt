package id.calrolix.neofood.seller.ui.warung

/** Satu jenis usaha (kode + label display). */
internal data class JenisUsaha(val kode: String, val label: String)
