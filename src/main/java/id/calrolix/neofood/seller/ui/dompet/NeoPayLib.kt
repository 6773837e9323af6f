package id.calrolix.neofood.seller.ui.dompet

import id.calrolix.neofood.seller.BuildConfig

/** QR bayar NeoPay di atas [parsePayQr]: `neopay|HP` meminta nominal, `neopay|HP|nominal` menguncinya. */
object NeoPayLib {
    /** Nominal yang dikunci QR. */
    data class Locked(val jumlah: Long)

    /** QR statis toko (tanpa nominal); kosong bila HP kosong. */
    @Suppress("UNUSED_PARAMETER")
    fun buildQrStatic(nama: String, hp: String, baseUrl: String): String = if (hp.isBlank()) "" else "neopay|$hp"

    fun parseScannedPayload(raw: String): ScannedPay? = parsePayQr(raw)

    fun lockedJumlah(parsed: ScannedPay): Long = parsed.locked?.jumlah ?: 0L
}

/** null bila QR tidak mengunci nominal. */
val ScannedPay.locked: NeoPayLib.Locked? get() = if (amount > 0) NeoPayLib.Locked(amount) else null

/** Base URL nfs-api (properti `nfs.api.base` bila diisi), seperti ApiClient. */
internal fun dompetBaseUrl(): String = System.getProperty("nfs.api.base") ?: BuildConfig.API_BASE
