/*
 * Shows the seller's store settings. It first decides between a loading state, a registration
 * prompt for sellers without a store, and a settings dashboard, using a store request followed by
 * a profile request. The dashboard edits description, hours, holiday note, tax status, COD and the
 * location pin, and opens chat, bank account, wallet PIN and email sub-panels. The top-level
 * helpers fill the form from server JSON, search places, read the device location and copy picked
 * images into the cache. Form values live in remembered MutableState objects, so the composable
 * and the helpers read and write the same values.
 */
package id.calrolix.neofood.seller.ui.warung

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.objOrNull
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.ui.components.NfsCardBorder
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Business-type choices, each a key plus a display label; "rumah_makan" is also the value
 * jenisState starts with.
 */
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
 * Callers must hold a location permission; the lint warning is suppressed because this function
 * does not check it.
 */
@SuppressLint("MissingPermission")
internal fun readLastLocation(ctx: Context): Location? {
    // Returns null when the location service cannot be obtained as a LocationManager.
    val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // Each enabled provider's cached fix is read inside runCatching, so a provider that throws
    // (for example a SecurityException without permission) counts as having no fix. The newest fix
    // wins: a GPS fix at time 1000 and a network fix at 2000 return the network one. The result is
    // null when neither provider is enabled or neither has a cached fix.
    return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .mapNotNull { p -> runCatching { if (lm.isProviderEnabled(p)) lm.getLastKnownLocation(p) else null }.getOrNull() }
        .maxByOrNull { it.time }
}

/**
 * Copies a picked content Uri into a new ".jpg" file in the app cache and returns it. The prefix
 * plus the current millisecond time gives each pick its own name. Failures are thrown as
 * IllegalStateException through error().
 */
internal fun copyUriToCache(ctx: Context, uri: Uri, prefix: String): File {
    val f = File(ctx.cacheDir, "${prefix}_${System.currentTimeMillis()}.jpg")
    // The resolver can return a null stream; use closes the input stream even when the copy
    // throws.
    ctx.contentResolver.openInputStream(uri).use { input ->
        if (input == null) error("Tidak bisa membaca gambar")
        f.outputStream().use { input.copyTo(it) }
    }
    // Checked after both streams are closed, so an image that produced zero bytes is rejected
    // rather than returned.
    if (!f.exists() || f.length() < 1L) error("File gambar kosong")
    return f
}

/**
 * Pushes one store JSON object into the caller's state through one setter per field, so callers
 * pass lambdas that assign their own variables. Setters from setCod onward default to no-ops and
 * can be left out.
 */
internal fun applyTokoFields(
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
    // The name is applied even when blank and is skipped only when absent. Type and hours are also
    // skipped when blank, so the form keeps its defaults (for example "08:00") for empty server
    // values.
    str(t, "nama_tampilan")?.let(setNama)
    str(t, "jenis_usaha")?.takeIf { it.isNotBlank() }?.let(setJenis)
    str(t, "jam_buka")?.takeIf { it.isNotBlank() }?.let(setJamBuka)
    str(t, "jam_tutup")?.takeIf { it.isNotBlank() }?.let(setJamTutup)
    // Always applied, so a missing field reopens the store in the form (false).
    setTutup(bool(t, "tutup_sementara", false))
    // Default dinyalakan kalau field belum ada/null.
    setCod(if (!t.has("boleh_cod") || t.get("boleh_cod").isJsonNull) true else bool(t, "boleh_cod", true))
    // Description, holiday note, logo URL and map address are always overwritten, becoming "" when
    // the server omits them.
    setDeskripsi(str(t, "deskripsi").orEmpty())
    setKet(str(t, "keterangan_libur").orEmpty())
    setLogo(str(t, "logo_url").orEmpty())
    // Objek `pajak` di respons toko: flat npwp/is_pkp/pph22_bebas, plus
    // objek pph22_pernyataan yang berisi nama.
    objOrNull(t, "pajak")?.let { pj ->
        setNpwp(str(pj, "npwp").orEmpty())
        // These tax setters run only when a pajak object exists; otherwise NPWP, PKP and the PPh
        // flag keep their current values, such as bebasPph's initial true.
        setPkp(bool(pj, "is_pkp", false))
        setBebas(bool(pj, "pph22_bebas", false))
        objOrNull(pj, "pph22_pernyataan")?.let { st ->
            if (str(st, "nama").isNotBlank()) setNamaPernyataan(str(st, "nama").orEmpty())
        }
    }
    // Map address is set independently of the coordinates below.
    setAlamat(str(t, "alamat_maps").orEmpty())
    // Parse lat/lng via double(); setPinOk hanya kalau nilainya valid dan bukan nol.
    val lat = double(t, "lat", Double.NaN)
    // Absent values come back as NaN, the marker that lets the next lines skip them.
    val lng = double(t, "lng", Double.NaN)
    // A coordinate is applied only if it is a number with magnitude above 1e-5. Either valid
    // coordinate alone marks the pin as set. An unapplied coordinate leaves the previous lat/lng
    // text untouched: lat 0.0 with lng 106.8 sets only lng, yet still sets pinOk.
    if (!lat.isNaN() && kotlin.math.abs(lat) > 1e-5) { setLat(lat.toString()); setPinOk(true) }
    if (!lng.isNaN() && kotlin.math.abs(lng) > 1e-5) { setLng(lng.toString()); setPinOk(true) }
}

/**
 * Two-argument wrappers over the imported JsonObject extensions, used by applyTokoFields; other
 * code in this file calls the extensions directly.
 */
private fun str(o: JsonObject, k: String) = o.str(k)
private fun bool(o: JsonObject, k: String, d: Boolean) = o.bool(k, d)
private fun double(o: JsonObject, k: String, d: Double) = o.double(k, d)
private fun objOrNull(o: JsonObject, k: String) = o.objOrNull(k)

/** Cari tempat di Google Maps dari kata kunci (atau nama usaha); satu hasil langsung dipasang sebagai pin. */
fun cariPlacesGoogle(
    scope: CoroutineScope,
    query: MutableState<String>,
    namaUsaha: MutableState<String>,
    error: MutableState<String?>,
    cariLoading: MutableState<Boolean>,
    lat: MutableState<String>,
    lng: MutableState<String>,
    cariHasil: MutableState<List<Triple<String, String, Pair<Double, Double>>>>,
    pinOk: MutableState<Boolean>,
    alamat: MutableState<String>
) {
    // Falls back to the business name when the search box is blank. The text is trimmed before the
    // length check, so "  ab " fails with the hint and makes no request.
    val q = query.value.ifBlank { namaUsaha.value }.trim()
    if (q.length < 3) {
        error.value = "Ketik nama usaha (+ kota) minimal 3 huruf."
        return
    }
    // Loading is raised and the old error cleared before the coroutine starts, so the button label
    // changes immediately.
    cariLoading.value = true
    error.value = null
    scope.launch {
        try {
            // The current pin, parsed from text, is passed as a location hint; blank or
            // unparseable text gives null for that coordinate.
            val hint = lat.value.toDoubleOrNull() to lng.value.toDoubleOrNull()
            // The network search runs on the IO dispatcher; a response with ok false becomes an
            // exception, handled by the catch below.
            val res = withContext(Dispatchers.IO) { searchPlaces(q, hint.first, hint.second) }
            if (!res.ok) throw Exception(res.error ?: "Gagal cari tempat")
            // A missing data object or missing "hasil" array leaves arr null, giving an empty
            // result list.
            val arr = res.data.asObjOrNull()?.get("hasil")?.asJsonArray
            val hasil = mutableListOf<Triple<String, String, Pair<Double, Double>>>()
            arr?.forEach { el ->
                val o = el.asObjOrNull() ?: return@forEach
                val nm = o.str("nama")
                // The address falls back to the entry's label when blank.
                val al = o.str("alamat").ifBlank { o.str("label") }
                // Results with either coordinate at magnitude 1e-5 or less are dropped, so (0.0,
                // 106.8) never appears.
                val la = o.double("lat"); val ln = o.double("lng")
                // Lewati tempat tanpa koordinat (0,0)
                if (abs(la) > 1e-5 && abs(ln) > 1e-5) hasil += Triple(nm, al, la to ln)
            }
            // Several results are kept in cariHasil for the user to choose from. Exactly one
            // result is pinned at once through applyPlacePin with its name, address and
            // coordinates. None sets the search hint error.
            cariHasil.value = hasil
            if (hasil.isEmpty()) error.value = "Tidak ketemu di Google Maps. Coba «nama usaha + kota»."
            else if (hasil.size == 1) { val h = hasil.first(); applyPlacePin(lat, lng, pinOk, alamat, cariHasil, error, h.first, h.second, h.third.first, h.third.second) }
        } catch (e: Throwable) {
            error.value = e.message
        } finally {
            // Cleared in finally, so the "Mencari…" label resets on success, on error and on an
            // empty result.
            cariLoading.value = false
        }
    }
}

/** Ambil lokasi perangkat di latar IO lalu isi koordinat. null = lokasi belum tersedia. */
fun fetchGps(
    scope: CoroutineScope,
    locating: MutableState<Boolean>,
    error: MutableState<String?>,
    context: Context,
    lat: MutableState<String>,
    lng: MutableState<String>,
    pinOk: MutableState<Boolean>,
    alamat: MutableState<String>
) {
    // Both flags are set on the calling thread before launch, so the Pin button shows "Mencari…"
    // at once.
    locating.value = true; error.value = null
    scope.launch {
        // The location lookup runs on IO. The loading flag is cleared before the result is
        // checked, so it resets whether or not a location was found.
        val loc = withContext(Dispatchers.IO) { loadLastLocation(context) }
        locating.value = false
        // A found location is handed to applyLocation with the coordinate, pin and address states;
        // null shows the enable-GPS message.
        if (loc != null) applyLocation(scope, lat, lng, pinOk, alamat, loc)
        else error.value = "Lokasi belum tersedia. Nyalakan GPS lalu coba lagi."
    }
}

/** Aman dari id_etalase null/missing. */
internal fun JsonObject.intSafeId(): Int = try {
    // Returns 0 when id_etalase is absent or JSON null, or when asInt throws (for example on a
    // non-numeric string). Callers treat only a value above 0 as an existing store.
    val el = get("id_etalase"); if (el == null || el.isJsonNull) 0 else el.asInt
} catch (_: Throwable) { 0 }

@Composable
fun WarungScreen(initialHasToko: Boolean = false, onOpened: () -> Unit = {}) {
  // The request functions are obtained during composition and invoked later inside IO contexts.
  val fetchToko = warungTokoRequest()
  val fetchMe = warungMeRequest()
  // When the caller already knows a store exists, the dashboard shows immediately while the
  // startup load still runs.
  var mode by remember { mutableStateOf(if (initialHasToko) WarungMode.Dashboard else WarungMode.Loading) }
  var hasToko by remember { mutableStateOf(initialHasToko) }

  // Form / detail toko
  val namaTokoState = remember { mutableStateOf("") }
  // Each field is kept both as a MutableState object, which is passed to helpers and actions that
  // must write or read it later, and as a delegated var for reading and writing in this
  // composable.
  var namaToko by namaTokoState
  val jenisState = remember { mutableStateOf("rumah_makan") }
  var jenis by jenisState
  val jamBukaState = remember { mutableStateOf("08:00") }
  var jamBuka by jamBukaState
  val jamTutupState = remember { mutableStateOf("21:00") }
  var jamTutup by jamTutupState
  val latState = remember { mutableStateOf("") }
  var lat by latState
  val lngState = remember { mutableStateOf("") }
  var lng by lngState
  val alamatState = remember { mutableStateOf("") }
  var alamat by alamatState
  val pinOkState = remember { mutableStateOf(false) }
  var pinOk by pinOkState
  val npwpState = remember { mutableStateOf("") }
  var npwp by npwpState
  // Starts true, so the PPh statement fields show until server data says otherwise.
  val bebasPphState = remember { mutableStateOf(true) }
  var bebasPph by bebasPphState
  val namaPernyataanState = remember { mutableStateOf("") }
  var namaPernyataan by namaPernyataanState
  val setujuPernyataanState = remember { mutableStateOf(false) }
  var setujuPernyataan by setujuPernyataanState
  var tutupCheck by remember { mutableStateOf(false) }
  var setujuMou by remember { mutableStateOf(true) }
  var mouDibuka by remember { mutableStateOf(false) }
  var mouTeks by remember { mutableStateOf("") }
  val tutupState = remember { mutableStateOf(false) }
  var tutup by tutupState
  var bolehCod by remember { mutableStateOf(true) }
  val deskripsiState = remember { mutableStateOf("") }
  var deskripsi by deskripsiState
  val keteranganLiburState = remember { mutableStateOf("") }
  var keteranganLibur by keteranganLiburState
  val logoUrlState = remember { mutableStateOf("") }
  var logoUrl by logoUrlState
  val isPkpState = remember { mutableStateOf(false) }
  var isPkp by isPkpState
  // Dashboard sub-view key: "home" is the settings page; "chat", "thread", "rekening", "pin" and
  // "email" each replace it with another screen.
  var panel by remember { mutableStateOf("home") }
  // Set by the chat inbox's onOpen together with threadNama before panel becomes "thread".
  var threadId by remember { mutableIntStateOf(0) }
  var threadNama by remember { mutableStateOf("") }
  var pengajuanNama by remember { mutableStateOf("") }
  var pengajuanStatus by remember { mutableStateOf("") }
  var threadIdDefault by remember { mutableIntStateOf(1) }
  val errorState = remember { mutableStateOf<String?>(null) }
  var error by errorState
  var cariDibuka by remember { mutableStateOf(false) }

  // Lokasi
  val locatingState = remember { mutableStateOf(false) }
  var locating by locatingState
  val cariTempatState = remember { mutableStateOf("") }
  var cariTempat by cariTempatState
  val cariHasilState = remember { mutableStateOf<List<Triple<String, String, Pair<Double, Double>>>>(emptyList()) }
  var cariHasil by cariHasilState
  val cariLoadingState = remember { mutableStateOf(false) }
  var cariLoading by cariLoadingState

  // Coroutines launched here are cancelled when this composable leaves the composition.
  val uiScope = rememberCoroutineScope()
  val context = LocalContext.current

  // Gallery picker. A cancelled pick yields a null Uri and nothing happens; otherwise the upload
  // writes the new logo URL or an error into the shared states.
  val logoPicker =
    rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
      if (uri != null) {
        uiScope.launch {
          uploadWarungLogo(context, uri, logoUrlState, errorState)
        }
      }
    }

  // Runs the same GPS fetch as the Pin button once the permission is granted; a denial only shows
  // an error.
  val permissionLauncher =
    rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) {
        fetchGps(uiScope, locatingState, errorState, context, latState, lngState, pinOkState, alamatState)
      } else {
        error = "Izin lokasi diperlukan untuk pin toko."
      }
    }

  // Startup: muat toko & profil
  LaunchedEffect(Unit) {
    // Runs once when the screen enters composition. The store endpoint is asked first, and the
    // profile endpoint only when that gives no store id above 0.
    try {
      val tokoRes = withContext(Dispatchers.IO) { fetchToko() }
      val toko = tokoRes.data.asObjOrNull()
      // Only a store object with a positive id counts. Here the form is filled and the dashboard
      // opened, and the early return skips the profile request, so mouTeks stays "".
      if (toko != null && toko.intSafeId() > 0) {
        applyTokoFields(toko,
          { namaToko = it }, { jenis = it }, { jamBuka = it }, { jamTutup = it },
          { tutup = it }, { alamat = it }, { lat = it }, { lng = it },
          { pinOk = it }, { bolehCod = it }, { deskripsi = it }, { keteranganLibur = it },
          { logoUrl = it }, { npwp = it }, { isPkp = it }, { bebasPph = it }, { namaPernyataan = it },
        )
        hasToko = true
        mode = WarungMode.Dashboard
        onOpened()
        return@LaunchedEffect
      }

      // Profile fallback. It supplies the MOU text, the has_toko flag, an optional store object
      // and an optional registration application.
      val meRes = withContext(Dispatchers.IO) { fetchMe() }
      val me = meRes.data.asObjOrNull()
      mouTeks = me?.str("mou_teks") ?: ""
      val hasTokoServer = me != null && me.bool("has_toko")
      // The nested store object fills the form even when has_toko is false.
      me?.objOrNull("toko")?.let { applyTokoFields(it,
        { namaToko = it }, { jenis = it }, { jamBuka = it }, { jamTutup = it },
        { tutup = it }, { alamat = it }, { lat = it }, { lng = it },
        { pinOk = it }, { bolehCod = it }, { deskripsi = it }, { keteranganLibur = it },
        { logoUrl = it }, { npwp = it }, { isPkp = it }, { bebasPph = it }, { namaPernyataan = it },
      ) }

      // has_toko alone decides the mode here; the presence of a toko object does not.
      if (hasTokoServer) {
        hasToko = true
        mode = WarungMode.Dashboard
        onOpened()
      } else {
        // The application's name is shown, and its status defaults to "pending" when the field is
        // missing. Without an application object both are cleared, so no status line is shown.
        me?.objOrNull("pengajuan")?.let {
          pengajuanNama = it.str("nama_tampilan")
          pengajuanStatus = it.str("status_pengajuan", "pending")
        } ?: run {
          pengajuanNama = ""
          pengajuanStatus = ""
        }
        hasToko = false
        mode = WarungMode.NoToko
      }
    } catch (e: Throwable) {
      // On any failure the mode falls back to the caller's initialHasToko hint, and the error is
      // shown in that mode.
      error = e.message ?: "Gagal memuat data warung"
      mode = if (initialHasToko) WarungMode.Dashboard else WarungMode.NoToko
      hasToko = initialHasToko
    }
  }

  // Kembali: thread -> daftar chat, sub-panel lain -> dashboard
  BackHandler(enabled = mode == WarungMode.Dashboard && panel != "home") {
    // One level back: a thread returns to the chat list, every other sub-panel to the home page.
    // The error is cleared so a sub-panel's message does not linger. The top-bar arrow repeats
    // this logic, so the two must change together.
    panel = if (panel == "thread") "chat" else "home"
    error = null
  }

  // Specific Dashboard panels are matched before the generic Dashboard case; moving that case up
  // would hide every panel title. Both the NoToko mode and unknown panels fall through to
  // "Warung".
  val title =
    when {
      mode == WarungMode.Dashboard && panel == "chat" -> "Chat pembeli"
      mode == WarungMode.Dashboard && panel == "thread" -> threadNama.ifBlank { "Chat" }
      mode == WarungMode.Dashboard && panel == "rekening" -> "Rekening bank"
      mode == WarungMode.Dashboard && panel == "pin" -> "PIN Dompet"
      mode == WarungMode.Dashboard && panel == "email" -> "Email"
      mode == WarungMode.Loading -> "Warung"
      mode == WarungMode.Dashboard -> "Pengaturan warung"
      else -> "Warung"
    }

  Scaffold(
    containerColor = MaterialTheme.colorScheme.background,
    contentWindowInsets = WindowInsets(0, 0, 0, 0),
    topBar = {
      NfsTopAppBar(
        title,
        {
          // The back arrow appears under the same condition that enables the BackHandler.
          if (mode == WarungMode.Dashboard && panel != "home") {
            IconButton(
              onClick = {
                panel = if (panel == "thread") "chat" else "home"
                error = null
              },
            ) { Icon(Icons.Filled.ArrowBack, contentDescription = "Kembali") }
          }
        },
      )
    },
  ) { pad ->
    when (mode) {
      WarungMode.Loading ->
        Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) {
          Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
            Spacer(Modifier.height(12.dp))
            Text("Memuat data warung…")
          }
        }

      WarungMode.NoToko ->
        Column(
          Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
          // Startup and reload errors appear above the registration card.
          error?.let { NfsMessage(it, error = true) }
          Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            border = NfsCardBorder(),
          ) {
            Column(Modifier.padding(20.dp)) {
              Text("Daftarkan Warung Anda", fontWeight = FontWeight.Bold)
              Spacer(Modifier.height(8.dp))
              Text(
                "Pengajuan daftar warung (nama tampilan, lokasi) diisi di Atur daftar warung " +
                  "sebelum tersimpan ke folder toko.",
              )
              Spacer(Modifier.height(12.dp))
              // A status of "ditolak" is replaced by an ask-to-resubmit line; any other non-blank
              // status is shown as is.
              val pStatus = pengajuanStatus
              if (pStatus.isNotBlank()) {
                val ditolak = pStatus == "ditolak"
                Text(
                  if (ditolak) "Pengajuan sebelumnya ditolak — ajukan ulang." else "Status: $pStatus",
                  fontWeight = FontWeight.Bold,
                )
              }
              val pNama = pengajuanNama
              if (pNama.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text("Nama terdaftar: $pNama", fontWeight = FontWeight.Bold)
              }
            }
          }
          // Registration happens on the web. A view intent with the registration page address is
          // started, so a browser or other handler opens it.
          Button(
            onClick = {
              context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                  addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                  data = Uri.parse(urlPengajuanNeoFoodWeb())
                },
              )
            },
            modifier = Modifier.fillMaxWidth(),
          ) { Text("Daftar warung") }
          // Reload uses only the profile request, not the store request, and shows the loading
          // mode while it runs. Its branches mirror the profile part of the startup load, except
          // that a failure always returns to NoToko.
          OutlinedButton(
            onClick = {
              uiScope.launch {
                mode = WarungMode.Loading
                error = null
                try {
                  val me = withContext(Dispatchers.IO) { fetchMe() }.data.asObjOrNull()
                  me?.objOrNull("toko")?.let { applyTokoFields(it,
                    { namaToko = it }, { jenis = it }, { jamBuka = it }, { jamTutup = it },
                    { tutup = it }, { alamat = it }, { lat = it }, { lng = it },
                    { pinOk = it }, { bolehCod = it }, { deskripsi = it }, { keteranganLibur = it },
                    { logoUrl = it }, { npwp = it }, { isPkp = it }, { bebasPph = it }, { namaPernyataan = it },
                  ) }
                  if (me != null && me.bool("has_toko")) {
                    hasToko = true
                    mode = WarungMode.Dashboard
                    onOpened()
                  } else {
                    me?.objOrNull("pengajuan")?.let {
                      pengajuanNama = it.str("nama_tampilan")
                      pengajuanStatus = it.str("status_pengajuan", "pending")
                    } ?: run {
                      pengajuanNama = ""
                      pengajuanStatus = ""
                    }
                    hasToko = false
                    mode = WarungMode.NoToko
                  }
                } catch (e: Throwable) {
                  error = e.message ?: "Gagal memuat data warung"
                  mode = WarungMode.NoToko
                }
              }
            },
            modifier = Modifier.fillMaxWidth(),
          ) { Text("Muat ulang") }
        }

      WarungMode.Dashboard -> {
        // Any panel other than "home" replaces the whole settings page with its own screen.
        if (panel != "home") {
          Box(
            Modifier
              .padding(pad)
              .fillMaxSize(),
          ) {
            when (panel) {
              "thread" -> ChatThreadScreen(idThread = threadId)
              "rekening" -> RekeningScreen()
              "pin" -> PinDompetScreen()
              "chat" ->
                ChatInboxScreen(
                  onOpen = { id, nama ->
                    threadId = id
                    threadNama = nama
                    panel = "thread"
                  },
                )
              "email" -> EmailAkunScreen()
              else -> {}
            }
          }
          // Ends the Scaffold content lambda here, so the settings column below is not composed
          // while a sub-panel is open.
          return@Scaffold
        }
        Column(
          Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        ) {
          error?.let {
            NfsMessage(it, error = true)
            Spacer(Modifier.height(8.dp))
          }
          Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = NfsCardBorder(),
          ) {
            Column(Modifier.padding(16.dp)) {
              // Summary card built from the current form state. It updates as soon as a field
              // changes, before anything is saved.
              Text(namaToko.ifBlank { "Warung" }, fontWeight = FontWeight.Bold)
              Text("$jenis · $jamBuka–$jamTutup", style = MaterialTheme.typography.bodySmall)
              if (alamat.isNotBlank()) {
                Text(alamat, style = MaterialTheme.typography.bodySmall)
              }
              Text(if (tutup) "Tutup sementara" else "Buka")
              if (logoUrl.isNotBlank()) {
                Text(logoUrl, style = MaterialTheme.typography.bodySmall)
              }
              Spacer(Modifier.height(8.dp))
              // Opens the gallery picker limited to image MIME types; the result goes to
              // logoPicker above.
              OutlinedButton(
                onClick = { logoPicker.launch("image/*") },
                modifier = Modifier.fillMaxWidth(),
              ) { Text("Pilih foto galeri sebagai logo") }
            }
          }
          Spacer(Modifier.height(16.dp))
          Text("Pengaturan toko", fontWeight = FontWeight.Bold)
          Spacer(Modifier.height(8.dp))
          OutlinedTextField(
            value = deskripsi,
            onValueChange = { deskripsi = it },
            minLines = 2,
            label = { Text("Deskripsi") },
            modifier = Modifier.fillMaxWidth(),
          )
          Spacer(Modifier.height(8.dp))
          Spacer(Modifier.height(8.dp))
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = jamBuka, onValueChange = { jamBuka = it }, singleLine = true, label = { Text("Buka") }, modifier = Modifier.weight(1f))
            OutlinedTextField(value = jamTutup, onValueChange = { jamTutup = it }, singleLine = true, label = { Text("Tutup") }, modifier = Modifier.weight(1f))
          }
          Spacer(Modifier.height(8.dp))
          OutlinedTextField(
            value = keteranganLibur,
            onValueChange = { keteranganLibur = it },
            label = { Text("Keterangan libur") },
            modifier = Modifier.fillMaxWidth(),
          )
          Spacer(Modifier.height(8.dp))
          Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
              checked = bebasPph,
              onCheckedChange = { bebasPph = it },
            )
            Text("Bebas PPh 22 (omzet ≤ 500 jt)")
          }
          // With the PPh exemption on, the statement name and renewal checkbox are shown;
          // otherwise the NPWP field is shown. Both values stay in state either way.
          if (bebasPph) {
            OutlinedTextField(
              value = namaPernyataan,
              onValueChange = { namaPernyataan = it },
              singleLine = true,
              label = { Text("Nama pada surat pernyataan") },
              modifier = Modifier.fillMaxWidth(),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
              Checkbox(
                checked = setujuPernyataan,
                onCheckedChange = { setujuPernyataan = it },
              )
              Text("Perbarui surat pernyataan digital")
            }
          } else {
            OutlinedTextField(
              value = npwp,
              onValueChange = { npwp = it },
              singleLine = true,
              label = { Text("NPWP") },
              modifier = Modifier.fillMaxWidth(),
            )
          }
          Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
              checked = isPkp,
              onCheckedChange = { isPkp = it },
            )
            Text("PKP (kena PPN)")
          }
          // The save action receives the state objects, not their values, so a click reads
          // whatever the fields hold at that moment.
          OutlinedButton(
            onClick = WarungSaveSettingsAction(
              uiScope, namaTokoState, deskripsiState, jenisState, jamBukaState, jamTutupState, tutupState,
              keteranganLiburState, bebasPphState, npwpState, isPkpState, namaPernyataanState,
              setujuPernyataanState, errorState,
            ),
            modifier = Modifier.fillMaxWidth(),
          ) { Text("Simpan") }
          Spacer(Modifier.height(8.dp))
          // The label shows the opposite of the current tutup value, naming the action the button
          // performs.
          Button(
            onClick = WarungToggleTutupAction(uiScope, tutupState, errorState),
            modifier = Modifier.fillMaxWidth(),
          ) { Text(if (tutup) "Buka toko" else "Tutup sementara") }
          Spacer(Modifier.height(16.dp))
          Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = NfsCardBorder(),
          ) {
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
              // The checkbox changes only after the server call succeeds. On failure it keeps its
              // old value and the error message is shown.
              Checkbox(
                checked = bolehCod,
                onCheckedChange = { v ->
                  uiScope.launch {
                    try {
                      withContext(Dispatchers.IO) { setBolehCod(v) }
                      bolehCod = v
                    } catch (e: Throwable) {
                      error = e.message
                    }
                  }
                },
              )
              Text("Bayar di tempat (COD) aktif")
            }
          }
          Spacer(Modifier.height(16.dp))
          Text("Pin lokasi", fontWeight = FontWeight.Bold)
          if (alamat.isNotBlank()) {
            Text(alamat, style = MaterialTheme.typography.bodySmall)
          }
          Spacer(Modifier.height(8.dp))
          OutlinedTextField(
            value = cariTempat,
            onValueChange = { cariTempat = it },
            singleLine = true,
            label = { Text("Cari tempat / gedung (mosque, bank, dll.)") },
            modifier = Modifier.fillMaxWidth(),
          )
          Spacer(Modifier.height(8.dp))
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Searches with the query box, or the store name when the box is blank. Results land
            // in cariHasil and the pin states.
            OutlinedButton(
              onClick = {
                cariPlacesGoogle(uiScope, cariTempatState, namaTokoState, errorState, cariLoadingState, latState, lngState, cariHasilState, pinOkState, alamatState)
              },
              modifier = Modifier.weight(1f),
            ) { Text(if (cariLoading) "Mencari…" else "Cari") }
            // With fine location already granted the fetch starts at once; otherwise the
            // permission launcher asks first and fetches on grant.
            OutlinedButton(
              onClick = {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                  fetchGps(uiScope, locatingState, errorState, context, latState, lngState, pinOkState, alamatState)
                } else {
                  permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
              },
              modifier = Modifier.weight(1f),
            ) { Text(if (locating) "Mencari…" else "Pin") }
          }
          // One button per search result. Choosing one sets the pin and address, then empties the
          // list so the choices disappear.
          cariHasil.forEach { (nama, lokasi, latlng) ->
            TextButton(
              onClick = {
                lat = latlng.first.toString()
                lng = latlng.second.toString()
                alamat = lokasi
                pinOk = true
                cariHasil = emptyList()
              },
            ) {
              Column(horizontalAlignment = Alignment.Start) {
                Text(nama)
                Text(lokasi, style = MaterialTheme.typography.bodySmall)
              }
            }
          }
          Spacer(Modifier.height(8.dp))
          // Enabled only after a pin has been set, by server data, a search pick or a GPS fix; the
          // action reads the coordinate and address states when clicked.
          Button(
            onClick = SaveLocationClick(uiScope, latState, lngState, errorState, alamatState),
            enabled = pinOk,
            modifier = Modifier.fillMaxWidth(),
          ) { Text("Simpan lokasi") }
          Spacer(Modifier.height(16.dp))
          // Each card switches panel to its key, which the sub-panel branch above renders.
          listOf(
            "Chat pembeli" to "chat",
            "Rekening bank" to "rekening",
            "PIN Dompet" to "pin",
            "Email" to "email",
          ).forEach { (label, key) ->
            Card(
              modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
              onClick = { panel = key },
              shape = RoundedCornerShape(16.dp),
              border = NfsCardBorder(),
              colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
              Text(label, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            }
          }
        }
      }
    }
  }
}

/**
 * Sends only the boleh_cod flag with the auth header. A response with ok false becomes an
 * exception carrying the server's error, or a default message, which the COD checkbox handler
 * shows.
 */
private suspend fun setBolehCod(v: Boolean) {
    val r = ApiClient.api.tokoUpdate(ApiClient.authHeader(), mapOf("boleh_cod" to v))
    if (!r.ok) throw Exception(r.error ?: "Gagal ubah COD")
}
