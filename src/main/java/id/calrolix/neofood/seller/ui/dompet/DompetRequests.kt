/*
 * Gson request bodies for wallet calls: top-up, withdrawal, saving a bank account and a NeoPay
 * payment. @SerializedName sets the JSON key where it differs from the Kotlin name, and fields
 * without it keep their own names.
 */
package id.calrolix.neofood.seller.ui.dompet

import com.google.gson.annotations.SerializedName

// Body permintaan dompet; nama JSON mengikuti map yang dikirim twin-nya (DompetScreenTopupSubmit,
// TarikDanaAction, SimpanRekeningAction, PayCoroutine).
internal data class DompetTopupRequest(@SerializedName("nominal") val jumlah: Long)

/**
 * Under Gson's default settings a null idRekening is left out of the JSON rather than sent as
 * null.
 */
internal data class DompetTarikRequest(
    val jumlah: Long,
    val bank: String,
    @SerializedName("no_rekening") val noRek: String,
    @SerializedName("nama_rekening") val namaRek: String,
    @SerializedName("id_rekening") val idRekening: Int?,
)

internal data class DompetRekeningSimpanRequest(
    val bank: String,
    @SerializedName("no_rekening") val noRek: String,
    @SerializedName("nama_rekening") val namaRek: String,
)

/**
 * locked is null when the scanned QR carries no amount, as in ScannedPay.locked, and is then
 * omitted under Gson defaults.
 */
internal data class DompetNeopayBayarRequest(
    @SerializedName("to_hp") val toHp: String,
    val jumlah: Long,
    val pin: String,
    val keterangan: String,
    val locked: NeoPayLib.Locked?,
)
