package id.calrolix.neofood.seller.ui.warung

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.objOrNull
import id.calrolix.neofood.seller.data.str
import java.io.File

private val JENIS_NEOFOOD = listOf(
    JenisUsaha("rumah_makan", "Rumah makan / warteg"),
    JenisUsaha("restoran", "Restoran"),
    JenisUsaha("warung_kopi", "Warung kopi"),
    JenisUsaha("fnb", "F&B / siap saji"),
    JenisUsaha("bakery", "Bakery"),
    JenisUsaha("catering", "Catering"),
)

// Halaman pengajuan di web: basis API tanpa "/api/neofood_seller".
private fun urlPengajuanNeoFoodWeb(): String =
    "https://seller-portal.example/client/api/neofood_seller/".trimEnd('/')
        .removeSuffix("/api/neofood_seller") + "/pengajuan_neofood.php"

/**
 * Location permission is not checked here; a missing grant surfaces as an exception that
 * runCatching swallows.
 */
@SuppressLint("MissingPermission")
private fun readLastLocation(ctx: Context): Location? {
    val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // Takes the newest fix from GPS or network by timestamp. A disabled provider, or one whose
    // call throws, is skipped, and the result is null when neither has a fix.
    return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .mapNotNull { p -> runCatching { if (lm.isProviderEnabled(p)) lm.getLastKnownLocation(p) else null }.getOrNull() }
        .maxByOrNull { it.time }
}

private fun copyUriToCache(ctx: Context, uri: Uri, prefix: String): File {
    // The timestamp keeps successive copies with the same prefix from overwriting each other.
    val f = File(ctx.cacheDir, "${prefix}_${System.currentTimeMillis()}.jpg")
    ctx.contentResolver.openInputStream(uri).use { input ->
        if (input == null) error("Tidak bisa membaca gambar")
        f.outputStream().use { input.copyTo(it) }
    }
    // A zero-byte copy is rejected so an empty image is never returned.
    if (!f.exists() || f.length() < 1L) error("File gambar kosong")
    return f
}

private fun applyTokoFields(
    t: JsonObject,
    setNama: (String) -> Unit, setJenis: (String) -> Unit,
    setJamBuka: (String) -> Unit, setJamTutup: (String) -> Unit,
    setTutup: (Boolean) -> Unit, setAlamat: (String) -> Unit,
    setLat: (String) -> Unit, setLng: (String) -> Unit, setPinOk: (Boolean) -> Unit,
    setCod: (Boolean) -> Unit = {}, setDeskripsi: (String) -> Unit = {},
    setKet: (String) -> Unit = {}, setLogo: (String) -> Unit = {},
    setNpwp: (String) -> Unit = {}, setPkp: (Boolean) -> Unit = {},
    setBebas: (Boolean) -> Unit = {}, setNamaPernyataan: (String) -> Unit = {}
) {
    str(t, "nama_tampilan")?.let(setNama)
    // Blank values skip the setter and keep the current state, unlike nama_tampilan above.
    str(t, "jenis_usaha")?.takeIf { it.isNotBlank() }?.let(setJenis)
    str(t, "jam_buka")?.takeIf { it.isNotBlank() }?.let(setJamBuka)
    str(t, "jam_tutup")?.takeIf { it.isNotBlank() }?.let(setJamTutup)
    setTutup(bool(t, "tutup_sementara", false))
    // Default dinyalakan kalau field belum ada/null.
    setCod(if (!t.has("boleh_cod") || t.get("boleh_cod").isJsonNull) true else bool(t, "boleh_cod", true))
    setDeskripsi(str(t, "deskripsi").orEmpty())
    setKet(str(t, "keterangan_libur").orEmpty())
    setLogo(str(t, "logo_url").orEmpty())
    // Objek `pajak` di respons toko: flat npwp/is_pkp/pph22_bebas, plus
    // objek pph22_pernyataan yang berisi nama.
    objOrNull(t, "pajak")?.let { pj ->
        setNpwp(str(pj, "npwp").orEmpty())
        setPkp(bool(pj, "is_pkp", false))
        setBebas(bool(pj, "pph22_bebas", false))
        objOrNull(pj, "pph22_pernyataan")?.let { st ->
            if (str(st, "nama").isNotBlank()) setNamaPernyataan(str(st, "nama").orEmpty())
        }
    }
    setAlamat(str(t, "alamat_maps").orEmpty())
    // Parse lat/lng via double(); setPinOk hanya kalau nilainya valid dan bukan nol.
    val lat = double(t, "lat", Double.NaN)
    val lng = double(t, "lng", Double.NaN)
    // Values within 0.00001 of zero count as unset, so a stored 0.0 never places a pin: 0.000003
    // is skipped, -6.2 is kept. Either coordinate alone sets the pin as valid.
    if (!lat.isNaN() && kotlin.math.abs(lat) > 1e-5) { setLat(lat.toString()); setPinOk(true) }
    if (!lng.isNaN() && kotlin.math.abs(lng) > 1e-5) { setLng(lng.toString()); setPinOk(true) }
}
