package id.calrolix.neofood.seller.ui.menu

import android.net.Uri

/** Baris varian ukuran pada form menu. */
internal data class UkuranRow(
    val nilai: String = "",
    val harga: String = "",
    val stok: String = "0",
    val thumbKeep: String = "",
    val thumbUrl: String = "",
    val fotoUri: Uri? = null,
)
