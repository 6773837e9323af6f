/*
 * Renders a seller wallet screen in Jetpack Compose: a balance card, plus tiles that switch one
 * string state among panels for QRIS top-up, withdrawal to a bank or e-wallet account, paying from
 * the balance by scanning a QR code, showing the store's own QR code, transaction history and a
 * separate PPOB screen. All state lives in remembered MutableState holders inside DompetScreen.
 * Top-level loaders such as reloadSaldo, loadMutasi and loadRekening take those holders and the
 * screen's coroutine scope, call ApiClient and write results or error text back, which triggers
 * recomposition. The balance loads once on first composition, saved accounts load when the
 * withdrawal panel opens, and history loads when the history panel opens. While a created top-up
 * order is unpaid, a LaunchedEffect polls its status and credits the balance once it settles.
 */
package id.calrolix.neofood.seller.ui.dompet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.gson.JsonArray
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.ApiEnvelope
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.data.strOrNull
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar
import id.calrolix.neofood.seller.ui.format.rupiah
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single composable that owns every piece of wallet state and picks its content from panel.value;
 * the caller's onImmersiveChange receives true whenever a panel other than "home" is showing, and
 * false on the home view.
 */
@Composable
fun DompetScreen(onImmersiveChange: (Boolean) -> Unit = {}) {
    // Balance shown on the home card; it stays 0.0 until reloadSaldo answers and is later
    // overwritten by a settled top-up, a QR payment or a withdrawal response.
    val saldo = remember { mutableStateOf(0.0) }
    // Error text shown in red at the top of both layouts; null hides the message, so each action
    // clears it before starting.
    val error = remember { mutableStateOf<String?>(null) }
    // Success or status text shown above the content; like error, null hides it and most tile taps
    // reset it.
    val info = remember { mutableStateOf<String?>(null) }
    // "home" | "histori" | "topup" | "tarik" | "neopay" | "qrtoko" | "ppob"
    val panel = remember { mutableStateOf("home") }
    val mutasi = remember { mutableStateOf<List<MutasiRow>>(emptyList()) }
    val rekening = remember { mutableStateOf<List<RekeningRow>>(emptyList()) }
    // Top-up amount as a digits-only string, prefilled with 50000 so the form can be submitted
    // without typing.
    val topupNominal = remember { mutableStateOf("50000") }
    // Top-up payment data from the dompetTopup response: a non-blank QR string is drawn locally,
    // otherwise a non-blank checkout URL is opened in a WebView; either one switches the screen to
    // the full-height QRIS layout.
    val topupQr = remember { mutableStateOf("") }
    val topupUrl = remember { mutableStateOf("") }
    // Order id and reference identify the pending top-up for dompetTopupStatus; a blank order id
    // stops the polling effect.
    val topupOrder = remember { mutableStateOf("") }
    val topupRef = remember { mutableStateOf("") }
    // Platform fee in whole rupiah, shown as a note whenever it is above zero.
    val topupFee = remember { mutableStateOf(0) }
    // Set only by the polling loop once the order is settled; it ends polling and disables the
    // top-up button until the back button resets it.
    val topupPaid = remember { mutableStateOf(false) }
    val tarikJumlah = remember { mutableStateOf("") }
    val bank = remember { mutableStateOf("") }
    val noRek = remember { mutableStateOf("") }
    val namaRek = remember { mutableStateOf("") }
    // Id of the saved account chosen for withdrawal; null means the typed bank, number and name
    // are used as a new account, and editing any of those fields sets it back to null.
    val selectedRek = remember { mutableStateOf<Int?>(null) }
    val neopayHp = remember { mutableStateOf("") }
    val qrTokoPayload = remember { mutableStateOf("") }
    val qrTokoNama = remember { mutableStateOf("") }
    // Raw text of the last recognised QR code; while blank the camera preview is shown, and once
    // set the payment form replaces it.
    val scanRaw = remember { mutableStateOf("") }
    val payHp = remember { mutableStateOf("") }
    val payJumlah = remember { mutableStateOf("") }
    // Amount fixed inside the scanned QR; any value above zero hides the amount field and is sent
    // instead of the typed amount.
    val payLocked = remember { mutableStateOf(0L) }
    val payPin = remember { mutableStateOf("") }
    // Whether the camera permission is known to be granted; set from the system check on the Scan
    // tile or from the permission dialog result.
    val camGranted = remember { mutableStateOf(false) }
    // Shared busy flag for the pay, top-up and withdraw requests; each of those buttons is
    // disabled while it is true, so a second tap cannot send a duplicate request.
    val loading = remember { mutableStateOf(false) }

    // Coroutines started here belong to the composition, so they are cancelled when DompetScreen
    // leaves the tree.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The result callback runs after the system permission dialog closes; ok is true only when the
    // user granted the camera.
    val camPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        camGranted.value = ok
        // A refusal leaves camGranted false, so the scan panel keeps showing its "allow camera"
        // button instead of the preview.
        if (!ok) error.value = "Izinkan kamera untuk scan QR."
    }

    // While a top-up QRIS is unpaid, poll its status every 4 seconds.
    LaunchedEffect(panel.value, topupOrder.value, topupPaid.value) {
        // The effect restarts whenever panel, order id or paid flag changes, and the old loop is
        // cancelled; it does nothing unless the top-up panel shows an unpaid order with a
        // non-blank id, so leaving the panel or clearing the order stops polling.
        if (panel.value != "topup" || topupOrder.value.isBlank() || topupPaid.value) return@LaunchedEffect
        // The loop has no exit other than a settled status or cancellation of the effect; failed
        // checks simply wait for the next round.
        while (true) {
            // The wait comes before each check, so the first status request goes out four seconds
            // after the order appears.
            delay(4000)
            // Network exceptions become null and jump to the next round, like a non-ok envelope or
            // data that is not a JSON object.
            val res = runCatching {
                ApiClient.api.dompetTopupStatus(
                    ApiClient.authHeader(),
                    topupOrder.value,
                    topupRef.value
                )
            }.getOrNull() ?: continue
            if (!res.ok) continue
            val o = res.data.asObjOrNull() ?: continue
            // Only an explicit settled flag counts as paid; any other answer keeps polling.
            if (o.bool("settled")) {
                topupPaid.value = true
                // The response's saldo replaces the shown balance, with the current balance given
                // as the default for the lookup.
                saldo.value = o.double("saldo", saldo.value)
                info.value = "Top up masuk. Saldo sudah diperbarui."
                // Break ends this run; the paid flag set above also restarts the effect, which
                // then returns at the guard.
                break
            }
        }
    }

    // Local shorthand that binds the top-level reloadSaldo to this screen's scope, balance and
    // error holders.
    fun reloadSaldo(): Unit = reloadSaldo(scope, saldo, error)

    // Unit as the key runs this once per entry into the composition, not on every recomposition.
    LaunchedEffect(Unit) { reloadSaldo() }
    // Runs after each panel change, for example true on entering "topup" and false on returning to
    // "home".
    LaunchedEffect(panel.value) { onImmersiveChange(panel.value != "home") }

    // PPOB replaces the whole screen including the Scaffold, so no wallet top bar or message is
    // drawn while it is open.
    if (panel.value == "ppob") {
        // Going back from PPOB returns to the home panel and fetches the balance again.
        PpobScreen(
            modifier = Modifier.fillMaxSize(),
            onBack = {
                panel.value = "home"
                reloadSaldo()
            },
        )
        // Early return keeps the wallet Scaffold from composing underneath PPOB.
        return
    }

    // True only on the top-up panel after the server returned a URL or a QR string; it selects the
    // full-height payment layout instead of the scrolling form.
    val topupQrisFull = panel.value == "topup" &&
        (topupUrl.value.isNotBlank() || topupQr.value.isNotBlank())

    // The title follows the panel; "ppob" never reaches this point because of the early return
    // above.
    Scaffold(
        topBar = {
            NfsTopAppBar(
                when (panel.value) {
                    "neopay" -> "Scan QR"
                    "qrtoko" -> "QR Toko"
                    "tarik" -> "Tarik Dana"
                    "topup" -> "Top Up"
                    "histori" -> "Histori"
                    else -> "Dompet"
                },
                {
                    // The back button appears on every non-home panel and resets the top-up URL,
                    // QR, order and paid flag, which leaves the QRIS layout and stops polling,
                    // then clears both messages.
                    if (panel.value != "home") {
                        IconButton(onClick = {
                            panel.value = "home"
                            topupUrl.value = ""
                            topupQr.value = ""
                            topupOrder.value = ""
                            topupPaid.value = false
                            error.value = null
                            info.value = null
                        }) {
                            // The content description gives screen readers a label for the
                            // icon-only button.
                            Icon(Icons.Default.ArrowBack, contentDescription = "Kembali")
                        }
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Full QRIS layout: messages, fee note, paid notice, then either the drawn QR code or
            // the checkout page filling the remaining height.
            if (topupQrisFull) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    error.value?.let {
                        NfsMessage(it, true)
                        Spacer(Modifier.height(8.dp))
                    }
                    info.value?.let {
                        NfsMessage(it, false)
                        Spacer(Modifier.height(8.dp))
                    }
                    // Fee note appears only when the server reported a positive fee, for example
                    // fee_platform 700 gives a note about Rp 700.
                    if (topupFee.value > 0) {
                        Text(
                            "Biaya QRIS ${topupFee.value.rupiah()} dipotong dari saldo yang masuk.",
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                    // Shown after the polling loop marks the order paid; the QR or page stays
                    // visible below it.
                    if (topupPaid.value) {
                        Text(
                            "Pembayaran diterima.",
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                    // A QR string takes priority over the checkout URL when both are present.
                    if (topupQr.value.isNotBlank()) {
                        QrTokoImage(
                            topupQr.value,
                            modifier = Modifier
                                .size(280.dp)
                                .align(Alignment.CenterHorizontally),
                        )
                    } else {
                        // The factory builds the WebView once; update runs on first composition
                        // and again whenever topupUrl changes, loading the page only when the URL
                        // is not blank.
                        AndroidView(
                            factory = { ctx: Context ->
                                WebView(ctx).apply {
                                    // A plain WebViewClient keeps page navigation inside this view
                                    // rather than handing it to an external browser.
                                    webViewClient = WebViewClient()
                                    settings.javaScriptEnabled = true
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp)),
                            update = { web ->
                                topupUrl.value.takeIf { it.isNotBlank() }?.let { web.loadUrl(it) }
                            },
                        )
                    }
                }
                // Returning from the Scaffold content here skips the scrolling panel column
                // entirely.
                return@Scaffold
            }

            // Weight lets the scroll column take the space left under the top bar, and
            // verticalScroll lets long panels such as history scroll.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            ) {
                error.value?.let {
                    NfsMessage(it, true)
                    Spacer(Modifier.height(8.dp))
                }
                info.value?.let {
                    NfsMessage(it, false)
                    Spacer(Modifier.height(8.dp))
                }

                // Each branch draws one panel; a panel value not listed here draws only the
                // messages.
                when (panel.value) {
                    "home" -> {
                        // Balance card on the primary colour, with the amount formatted by the
                        // rupiah helper.
                        Card(
                            Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(20.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary),
                        ) {
                            Column(Modifier.padding(20.dp)) {
                                Text("Saldo", color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f))
                                Text(
                                    saldo.value.rupiah(),
                                    style = MaterialTheme.typography.headlineMedium,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colorScheme.onPrimary,
                                )
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Top Up keeps any earlier order fields, so returning to the panel can
                            // show an existing QRIS immediately.
                            DompetTile("Top Up", Icons.Default.Add, Modifier.weight(1f), true) {
                                panel.value = "topup"
                                info.value = null
                            }
                            // Opening Tarik fetches saved accounts; loadRekening also preselects
                            // the first one if nothing is selected yet.
                            DompetTile("Tarik", Icons.Default.AccountBalance, Modifier.weight(1f)) {
                                panel.value = "tarik"
                                loadRekening(scope, rekening, selectedRek, error)
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The scan form is reset before switching panels, so a previous scan
                            // or PIN never carries over.
                            DompetTile("Scan QR", Icons.Default.QrCodeScanner, Modifier.weight(1f)) {
                                error.value = null
                                info.value = null
                                scanRaw.value = ""
                                payHp.value = ""
                                payJumlah.value = ""
                                payLocked.value = 0
                                payPin.value = ""
                                panel.value = "neopay"
                                // The system is asked only when the cached flag is false: an
                                // existing grant skips the dialog, otherwise the launcher's
                                // callback sets camGranted.
                                if (!camGranted.value) {
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        camGranted.value = true
                                    } else {
                                        camPermission.launch(Manifest.permission.CAMERA)
                                    }
                                }
                            }
                            // QR Toko reads the account profile and builds a static store QR from
                            // it.
                            DompetTile("QR Toko", Icons.Default.QrCode2, Modifier.weight(1f)) {
                                panel.value = "qrtoko"
                                error.value = null
                                info.value = null
                                scope.launch {
                                    // A failed request yields null, which leaves obj null and both
                                    // phone and name blank.
                                    val res = runCatching { ApiClient.api.akunProfil(ApiClient.authHeader()) }.getOrNull()
                                    val obj = res?.data.asObjOrNull()
                                    // shop_phone is preferred and phone is the fallback; orEmpty
                                    // applies only to the fallback, so a profile with neither ends
                                    // as an empty string.
                                    neopayHp.value = obj?.strOrNull("shop_phone")
                                        ?: obj?.strOrNull("phone").orEmpty()
                                    qrTokoNama.value = obj?.strOrNull("shop_name")
                                        ?: obj?.strOrNull("name").orEmpty()
                                    // The store name falls back to "Toko" for the payload, and
                                    // dompetBaseUrl supplies the third argument.
                                    qrTokoPayload.value = NeoPayLib.buildQrStatic(
                                        qrTokoNama.value.ifBlank { "Toko" },
                                        neopayHp.value,
                                        dompetBaseUrl(),
                                    )
                                    // A blank phone still produces a payload call but raises this
                                    // error asking the seller to complete the profile.
                                    if (neopayHp.value.isBlank()) {
                                        error.value = "Isi nomor HP toko di profil toko untuk membuat QR toko."
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        // PPOB only changes the panel; the early return at the top of DompetScreen
                        // then draws PpobScreen.
                        DompetTile("PPOB", Icons.Default.PhoneAndroid, Modifier.fillMaxWidth()) {
                            panel.value = "ppob"
                            error.value = null
                            info.value = null
                        }
                        Spacer(Modifier.height(8.dp))
                        // Histori fetches the transaction list each time it opens, replacing the
                        // previous rows.
                        DompetTile("Histori", Icons.Default.History, Modifier.fillMaxWidth()) {
                            panel.value = "histori"
                            loadMutasi(scope, mutasi, error)
                        }
                    }
                    "neopay" -> {
                        Text("Scan QR NeoPay", fontWeight = FontWeight.Bold)
                        Text(
                            "Arahkan kamera ke QR toko atau QR kasir, lalu isi nominal dan PIN Dompet.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Three states: no camera permission shows a grant button, permission with
                        // no scan shows the camera, and a stored scan shows the payment form.
                        if (!camGranted.value) {
                            Text("Kamera belum diizinkan.")
                            Spacer(Modifier.height(8.dp))
                            Button(onClick = {
                                camPermission.launch(Manifest.permission.CAMERA)
                            }) { Text("Izinkan kamera") }
                        } else if (scanRaw.value.isBlank()) {
                            // The preview stays active only while no scan is stored, because
                            // scanRaw becomes non-blank as soon as a code is recognised.
                            NeoPayCameraPreview(
                                active = true,
                                onResult = { content ->
                                    val parsed = NeoPayLib.parseScannedPayload(content)
                                    if (parsed == null) {
                                        error.value = "QR tidak dikenali."
                                    } else {
                                        scanRaw.value = content
                                        payHp.value = parsed.hp
                                        // The fixed amount comes from the parsed payload; zero
                                        // means the payer types the amount.
                                        payLocked.value = NeoPayLib.lockedJumlah(parsed)
                                        // Prefills the amount text from the locked amount when the
                                        // QR carries one, otherwise empties it.
                                        payJumlah.value = parsed.locked?.jumlah?.toString() ?: ""
                                        error.value = null
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(280.dp)
                                    .clip(RoundedCornerShape(16.dp)),
                            )
                        }
                        if (scanRaw.value.isNotBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Text("Tujuan: ${payHp.value}", fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.height(8.dp))
                            // A locked amount is shown as text, not as an editable field.
                            if (payLocked.value > 0) {
                                Text("Nominal QR: " + payLocked.value.rupiah(), fontWeight = FontWeight.Bold)
                            } else {
                                OutlinedTextField(
                                    value = payJumlah.value,
                                    onValueChange = { payJumlah.value = it.filter { c -> c.isDigit() } },
                                    label = { Text("Nominal (Rp)") },
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                            OutlinedTextField(
                                value = payPin.value,
                                onValueChange = { payPin.value = it.filter { c -> c.isDigit() }.take(6) },
                                label = { Text("PIN Dompet") },
                                visualTransformation = PasswordVisualTransformation(),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Spacer(Modifier.height(12.dp))
                            // Checks run in order: PIN length, then amount, then a fresh parse of
                            // the stored QR, and the first failing check sets its error and stops.
                            Button(
                                onClick = {
                                    if (payPin.value.length < 6) {
                                        error.value = "PIN minimal 6 digit."
                                        return@Button
                                    }
                                    val jumlah = (payLocked.value.takeIf { it > 0 } ?: payJumlah.value.toLongOrNull()) ?: 0L
                                    if (jumlah < 1000) {
                                        error.value = "Nominal minimal Rp 1.000."
                                        return@Button
                                    }
                                    val parsed = NeoPayLib.parseScannedPayload(scanRaw.value)
                                    if (parsed == null) {
                                        error.value = "QR tidak dikenali."
                                        return@Button
                                    }
                                    scope.launch {
                                        loading.value = true
                                        error.value = null
                                        // An exception sets the error from its message, falls back
                                        // to "Gagal.", resets loading and ends the coroutine.
                                        val res = runCatching {
                                            ApiClient.api.dompetNeopayBayar(
                                                ApiClient.authHeader(),
                                                DompetNeopayBayarRequest(
                                                    toHp = parsed.hp,
                                                    jumlah = jumlah,
                                                    pin = payPin.value,
                                                    keterangan = "Scan QR ${parsed.hp}",
                                                    locked = parsed.locked,
                                                ),
                                            )
                                        }.getOrElse { error.value = it.message ?: "Gagal."; loading.value = false; return@launch }
                                        loading.value = false
                                        // A rejected payment shows the server message, or a
                                        // default text when that message is empty or null.
                                        if (!res.ok) {
                                            error.value = res.message.orEmpty().ifBlank { "Pembayaran gagal." }
                                            return@launch
                                        }
                                        val obj = res.data.asObjOrNull()
                                        // The new balance comes from the response object when
                                        // present; otherwise the shown balance stays as it was.
                                        saldo.value = obj?.double("saldo", saldo.value) ?: saldo.value
                                        info.value = "Pembayaran ke ${parsed.hp} berhasil. Saldo terpotong."
                                        // The scan form is cleared and the view returns home,
                                        // where the info message stays visible.
                                        scanRaw.value = ""
                                        payHp.value = ""
                                        payJumlah.value = ""
                                        payLocked.value = 0
                                        payPin.value = ""
                                        panel.value = "home"
                                    }
                                },
                                enabled = !loading.value,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text(if (loading.value) "Memproses…" else "Bayar dari saldo") }
                            // Discards the current scan so the camera preview appears again for
                            // another code.
                            TextButton(onClick = {
                                scanRaw.value = ""
                                payHp.value = ""
                                payJumlah.value = ""
                                payLocked.value = 0
                                payPin.value = ""
                                error.value = null
                            }) { Text("Scan QR lain") }
                        }
                    }
                    "qrtoko" -> {
                        Text("QR toko", fontWeight = FontWeight.Bold)
                        Text(
                            "Tunjukkan kode ini ke pembeli. Mereka scan dari aplikasi Dompet / NeoPay.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Until the profile coroutine sets a non-blank payload, only this hint is
                        // shown.
                        if (qrTokoPayload.value.isBlank()) {
                            Text("QR toko belum tersedia. Lengkapi nomor HP di profil.")
                        } else {
                            Card(
                                Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            ) {
                                Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The payload string is drawn as a QR image at a fixed size,
                                    // with the store name and phone under it.
                                    QrTokoImage(
                                        qrTokoPayload.value,
                                        modifier = Modifier.size(220.dp),
                                    )
                                    Spacer(Modifier.height(12.dp))
                                    Text(qrTokoNama.value.ifBlank { "Toko" }, fontWeight = FontWeight.SemiBold)
                                    Text(
                                        "NeoPay ${neopayHp.value}",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                    }
                    "topup" -> {
                        // The minimum shown here matches the 10000 check in the button below.
                        Text("Isi saldo dompet (min Rp 10.000)", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = topupNominal.value,
                            onValueChange = { topupNominal.value = it.filter { c -> c.isDigit() } },
                            label = { Text("Nominal Rp") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // Preset amounts only replace the text field; they do not submit.
                            listOf(50000, 100000, 200000).forEach { n ->
                                OutlinedButton(onClick = { topupNominal.value = n.toString() }) { Text("$n") }
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        // Validation happens before any request: a blank or overflowing digit
                        // string gives 0 via toLongOrNull and is rejected, like any amount below
                        // 10000.
                        Button(
                            onClick = {
                                val n = topupNominal.value.toLongOrNull() ?: 0L
                                if (n < 10000) {
                                    error.value = "Minimal Rp 10.000"
                                    return@Button
                                }
                                scope.launch {
                                    // Every earlier order field is reset before the request;
                                    // blanking topupOrder also stops any running poll for an old
                                    // order.
                                    loading.value = true
                                    error.value = null
                                    info.value = null
                                    topupPaid.value = false
                                    topupOrder.value = ""
                                    topupFee.value = 0
                                    topupQr.value = ""
                                    topupRef.value = ""
                                    val res = runCatching {
                                        ApiClient.api.dompetTopup(
                                            ApiClient.authHeader(),
                                            DompetTopupRequest(jumlah = n),
                                        )
                                    }.getOrElse { error.value = it.message ?: "Gagal."; loading.value = false; return@launch }
                                    loading.value = false
                                    if (!res.ok) {
                                        error.value = res.message.orEmpty().ifBlank { "Gagal membuat top up." }
                                        return@launch
                                    }
                                    // An ok envelope without an object payload is treated as
                                    // invalid, since the order fields below could not be read.
                                    val obj = res.data.asObjOrNull()
                                    if (obj == null) {
                                        error.value = "Respons top up tidak valid."
                                        return@launch
                                    }
                                    // A non-blank order id on the top-up panel starts the polling
                                    // effect, and a non-blank URL or QR switches to the full QRIS
                                    // layout at the next recomposition.
                                    topupOrder.value = obj.str("order_id", "")
                                    topupFee.value = obj.int("fee_platform", 0)
                                    topupQr.value = obj.str("qr_content", "")
                                    topupRef.value = obj.str("reference", "")
                                    topupUrl.value = obj.str("checkout_url", "")
                                    // With neither a URL nor a QR string the order exists but
                                    // cannot be paid from this screen yet, so only the message
                                    // changes.
                                    if (topupUrl.value.isNotBlank() || topupQr.value.isNotBlank()) {
                                        info.value = "Scan QRIS untuk membayar. Halaman memeriksa pembayaran otomatis."
                                    } else {
                                        info.value = "Order berhasil, QRIS belum tersedia. Mohon coba lagi."
                                    }
                                }
                            },
                            enabled = !loading.value && !topupPaid.value,
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(if (loading.value) "Memproses…" else "Lanjut bayar QRIS") }
                        // In the form layout the fee note appears only when no QR or URL exists;
                        // otherwise the full layout shows it.
                        if (topupFee.value > 0 && topupUrl.value.isBlank() && topupQr.value.isBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "Biaya QRIS ${topupFee.value.rupiah()} dipotong dari saldo yang masuk.",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    "tarik" -> {
                        Text("Tarik dana ke rekening / e-wallet (min Rp 50.000)", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = tarikJumlah.value,
                            onValueChange = { tarikJumlah.value = it.filter { c -> c.isDigit() } },
                            label = { Text("Nominal Rp") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(Modifier.height(12.dp))
                        // Saved accounts appear only when loadRekening returned rows; tapping one
                        // copies its fields into the form and marks its id as selected.
                        if (rekening.value.isNotEmpty()) {
                            Text("Pilih rekening tersimpan", style = MaterialTheme.typography.labelLarge)
                            rekening.value.forEach { row ->
                                OutlinedButton(
                                    onClick = {
                                        selectedRek.value = row.id
                                        bank.value = row.bank
                                        noRek.value = row.nomor
                                        namaRek.value = row.nama
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    // The selected account's label is drawn bold by comparing its
                                    // id with selectedRek.
                                    val sel = selectedRek.value == row.id
                                    Text(row.label.ifBlank { row.bank }, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                        Text(
                            "Atau isi rekening baru",
                            style = MaterialTheme.typography.labelLarge,
                        )
                        // Editing bank, number or name clears the selection, so the withdrawal is
                        // sent with idRekening null and the typed values.
                        OutlinedTextField(
                            value = bank.value,
                            onValueChange = {
                                bank.value = it
                                selectedRek.value = null
                            },
                            label = { Text("Bank / e-wallet") },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedTextField(
                            value = noRek.value,
                            onValueChange = {
                                noRek.value = it
                                selectedRek.value = null
                            },
                            label = { Text("No. Rekening / HP") },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedTextField(
                            value = namaRek.value,
                            onValueChange = {
                                namaRek.value = it
                                selectedRek.value = null
                            },
                            label = { Text("Nama pemilik") },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(Modifier.height(12.dp))
                        // Saves the typed account without local checks; on success the list is
                        // reloaded, and because typing had cleared the selection, loadRekening
                        // selects the first returned row while the text fields keep the typed
                        // values.
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    val res = runCatching {
                                        ApiClient.api.rekeningSimpan(
                                            ApiClient.authHeader(),
                                            DompetRekeningSimpanRequest(
                                                bank = bank.value,
                                                noRek = noRek.value,
                                                namaRek = namaRek.value,
                                            ),
                                        )
                                    }.getOrElse { error.value = it.message ?: "Gagal."; return@launch }
                                    if (!res.ok) {
                                        error.value = res.message.orEmpty().ifBlank { "Gagal simpan rekening." }
                                    } else {
                                        info.value = "Rekening disimpan."
                                        loadRekening(scope, rekening, selectedRek, error)
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("Simpan rekening") }
                        Spacer(Modifier.height(8.dp))
                        // Withdrawals below 50000 are rejected before any request, for example
                        // "45000" fails and "50000" passes.
                        Button(
                            onClick = {
                                val n = tarikJumlah.value.toLongOrNull() ?: 0L
                                if (n < 50000) {
                                    error.value = "Minimal tarik Rp 50.000"
                                    return@Button
                                }
                                scope.launch {
                                    loading.value = true
                                    error.value = null
                                    val res = runCatching {
                                        ApiClient.api.dompetTarik(
                                            ApiClient.authHeader(),
                                            DompetTarikRequest(
                                                jumlah = n,
                                                bank = bank.value,
                                                noRek = noRek.value,
                                                namaRek = namaRek.value,
                                                idRekening = selectedRek.value,
                                            ),
                                        )
                                    }.getOrElse { error.value = it.message ?: "Gagal."; loading.value = false; return@launch }
                                    loading.value = false
                                    if (!res.ok) {
                                        error.value = res.message.orEmpty().ifBlank { "Gagal." }
                                        return@launch
                                    }
                                    // The response's balance replaces the shown one when present,
                                    // and the view returns home with a processing notice.
                                    val obj = res.data.asObjOrNull()
                                    saldo.value = obj?.double("saldo", saldo.value) ?: saldo.value
                                    info.value = "Penarikan diproses."
                                    panel.value = "home"
                                }
                            },
                            enabled = !loading.value,
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(if (loading.value) "Memproses…" else "Tarik dana") }
                    }
                    "histori" -> {
                        // Rows come from the last loadMutasi result; an empty list shows the
                        // placeholder line.
                        Text("Mutasi dompet", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        if (mutasi.value.isEmpty()) {
                            Text("Belum ada transaksi.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        mutasi.value.forEach { row ->
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            ) {
                                Column(Modifier.padding(12.dp)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // Only "topup" and "neopay_in" count as incoming, shown
                                        // with a plus sign and the primary colour; every other
                                        // type, including unknown ones, gets a minus sign and the
                                        // error colour.
                                        Text(
                                            when (row.type) {
                                                "topup" -> "⬆"
                                                "tarik" -> "⬇"
                                                "neopay_in" -> "⬇ NeoPay"
                                                "neopay" -> "⬆ NeoPay"
                                                else -> "⬇"
                                            },
                                            fontWeight = FontWeight.Bold,
                                        )
                                        Spacer(Modifier.width(8.dp))
                                        Column(Modifier.weight(1f)) {
                                            // A blank description falls back to the raw type
                                            // string.
                                            Text(row.keterangan.ifBlank { row.type }, fontWeight = FontWeight.SemiBold)
                                            // take(10) keeps at most the first ten characters of
                                            // the timestamp text.
                                            Text(
                                                row.status + " · " + row.created_at.take(10),
                                                style = MaterialTheme.typography.bodySmall,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            )
                                        }
                                        Text(
                                            (if (row.type == "topup" || row.type == "neopay_in") "+" else "-") + row.nominal.rupiah(),
                                            fontWeight = FontWeight.Bold,
                                            color = if (row.type == "topup" || row.type == "neopay_in") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Clickable card used for every home-screen action; filled draws it on the primary colour with no
 * border, otherwise it is a surface card with an outline.
 */
@Composable
private fun DompetTile(
    label: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    filled: Boolean = false,
    onClick: () -> Unit,
) {
    // The label colour is onPrimary on a filled tile and onSurface on a plain one.
    val labelColor = if (filled) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    // Height is fixed at 84dp while width comes from the caller's modifier, such as weight(1f) in
    // the two-tile rows or fillMaxWidth for full rows.
    val tileModifier = modifier.height(84.dp)
    val shape = RoundedCornerShape(16.dp)
    val containerColor = if (filled) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.surface
    }
    val colors = CardDefaults.cardColors(containerColor = containerColor)
    // Filled tiles have no outline; plain tiles get a thin outline.
    val stroke = if (filled) {
        null
    } else {
        BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    }
    // Zero elevation leaves colour and outline as the only difference between filled and plain
    // tiles.
    val elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    Card(
        onClick = onClick,
        modifier = tileModifier,
        shape = shape,
        colors = colors,
        elevation = elevation,
        border = stroke,
    ) {
        // SpaceBetween pins the icon to the top and the label to the bottom inside the fixed
        // height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // On a filled tile the icon matches the label colour; on a plain tile it uses the
            // primary colour.
            val iconColor = if (filled) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.primary
            }
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = iconColor,
            )
            Text(
                text = label,
                style = MaterialTheme.typography.bodySmall,
                color = labelColor,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** Satu baris mutasi dompet. */
internal data class MutasiRow(val id: Int, val nominal: Double, val type: String, val keterangan: String, val created_at: String, val status: String)

// State readers and writers used by the wallet screen, and the coroutine loaders
// for balance and transactions.
private fun writeError(state: MutableState<String?>, value: String?) {
    /**
     * Used by the loaders to report a failure; a null message writes null and hides the error
     * line.
     */
    state.value = value
}

private fun readDouble1(state: MutableState<Double>): Double {
    return state.value
}

private fun writeSaldo(state: MutableState<Double>, value: Double) {
    // Used by reloadSaldo to publish the fetched balance.
    state.value = value
}

private fun readString4(state: MutableState<String?>): String? {
    return state.value
}

private fun readString7(state: MutableState<String?>): String? {
    return state.value
}

private fun readString10(state: MutableState<String?>): String? {
    return state.value
}

private fun readMutasi13(state: MutableState<List<MutasiRow>>): List<MutasiRow> {
    return state.value
}

private fun readRekening16(state: MutableState<List<RekeningRow>>): List<RekeningRow> {
    return state.value
}

private fun readString19(state: MutableState<String?>): String? {
    return state.value
}

private fun readString22(state: MutableState<String?>): String? {
    return state.value
}

private fun readString25(state: MutableState<String?>): String? {
    return state.value
}

private fun readString28(state: MutableState<String?>): String? {
    return state.value
}

private fun readString31(state: MutableState<String?>): String? {
    return state.value
}

private fun readInt34(state: MutableState<Int>): Int {
    return state.value
}

private fun writeInt35(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readBoolean37(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean38(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readString40(state: MutableState<String?>): String? {
    return state.value
}

private fun readString43(state: MutableState<String?>): String? {
    return state.value
}

private fun readString46(state: MutableState<String?>): String? {
    return state.value
}

private fun readString49(state: MutableState<String?>): String? {
    return state.value
}

private fun readInteger52(state: MutableState<Int?>): Int? {
    return state.value
}

private fun readString55(state: MutableState<String?>): String? {
    return state.value
}

private fun readString58(state: MutableState<String?>): String? {
    return state.value
}

private fun readString61(state: MutableState<String?>): String? {
    return state.value
}

private fun readString64(state: MutableState<String?>): String? {
    return state.value
}

private fun readString67(state: MutableState<String?>): String? {
    return state.value
}

private fun readString70(state: MutableState<String?>): String? {
    return state.value
}

private fun readLong73(state: MutableState<Long>): Long {
    return state.value
}

private fun writeLong74(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readString76(state: MutableState<String?>): String? {
    return state.value
}

private fun readBoolean79(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean80(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readBoolean82(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean83(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Fetches the balance in a coroutine on the given scope; a non-ok envelope is turned into an
 * exception carrying the server error or a default text, so failures and exceptions share one
 * catch that writes to errorState.
 */
internal fun reloadSaldo(scope: CoroutineScope, saldoState: MutableState<Double>, errorState: MutableState<String?>) {
    scope.launch(block = {
        try {
            // The auth header is read at call time, so each reload uses the current session
            // header.
            var resp: ApiEnvelope = ApiClient.api.dompetSaldo(ApiClient.authHeader())
            if (resp.ok) {
                var data = resp.data.asObjOrNull()
                // A payload that is not a JSON object sets the balance to 0.0 instead of keeping
                // the old value.
                writeSaldo(state = saldoState, value = if (data != null) data.double("saldo") else 0.0)
            } else throw Exception(resp.error ?: "Gagal saldo")
        } catch (e: Throwable) {
            // Any thrown error, network or rejection, ends up here with its message as the error
            // text.
            writeError(errorState, e.message)
        }
    })
}

/**
 * Fetches transaction history and replaces mutasiState with the parsed rows; exceptions write
 * their message to errorState and keep the old list.
 */
internal fun loadMutasi(scope: CoroutineScope, mutasiState: MutableState<List<MutasiRow>>, errorState: MutableState<String?>) {
    scope.launch(block = {
        try {
            var resp: ApiEnvelope = ApiClient.api.dompetMutasi(ApiClient.authHeader())
            var data = resp.data.asObjOrNull()
            // Only a "rows" field that is really an array is read; anything else gives an empty list.
            var arr: JsonArray? = data?.get("rows")?.takeIf { it.isJsonArray }?.asJsonArray
            // Non-object elements are dropped by mapNotNull; server fields map as jumlah to
            // nominal, tipe to type and tanggal to created_at.
            var list = arr?.mapNotNull { element ->
                element.asObjOrNull()?.let { obj ->
                    MutasiRow(
                        id = obj.int("id"),
                        nominal = obj.double("jumlah"),
                        type = obj.str("tipe"),
                        keterangan = obj.str("keterangan"),
                        created_at = obj.str("tanggal"),
                        status = obj.str("status"),
                    )
                }
            }
            // The list is replaced as a whole, so rows from an earlier load never stay behind.
            setMutasiRows(mutasiState, list ?: emptyList())
        } catch (e: Throwable) {
            writeError(errorState, e.message)
        }
    })
}


/**
 * Fetches saved withdrawal accounts and stores them; any exception, including a malformed payload,
 * becomes the error message and leaves the previous list.
 */
internal fun loadRekening(
    scope: CoroutineScope,
    rekening: MutableState<List<RekeningRow>>,
    selectedRek: MutableState<Int?>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            // The rows come from the "rekening" array of the data object; non-array values give
            // null and orEmpty turns that into an empty list, while non-object elements are
            // dropped.
            val rows = ApiClient.api.rekeningList(ApiClient.authHeader())
                .data.asObjOrNull()?.get("rekening")
                ?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { it.asObjOrNull()?.let { o ->
                    RekeningRow(o.int("id_rekening"), o.str("bank_nama"), o.str("nomor_rekening"), o.str("nama_pemilik")) } }
                .orEmpty()
            // The list is replaced in full before the selection is adjusted, so the chosen id
            // always comes from the new rows.
            rekening.value = rows
            // Pilih rekening pertama bila belum ada yang dipilih.
            if (selectedRek.value == null) selectedRek.value = rows.firstOrNull()?.id
        }.onFailure { error.value = it.message }
    }
}

/** Memuat data QR toko Neopay: hp, nama toko dan payload QR. */
private fun loadNeopay(
    scope: CoroutineScope,
    neopayHp: MutableState<String>,
    qrTokoNama: MutableState<String>,
    qrTokoPayload: MutableState<String>,
    error: MutableState<String?>,
) {
    scope.launch {
        runCatching {
            val env = ApiClient.api.dompetNeopay(ApiClient.authHeader())
            if (!env.ok) throw Exception(env.error ?: "Gagal memuat QR toko")
            val d = env.data.asObjOrNull()
            neopayHp.value = d?.str("hp").orEmpty()
            qrTokoNama.value = d?.str("nama_toko").orEmpty().ifBlank { d?.str("nama").orEmpty() }
            qrTokoPayload.value = d?.str("qr_toko_payload").orEmpty().ifBlank { d?.str("qr_payload").orEmpty() }
        }.onFailure { error.value = it.message }
    }
}

private fun openScan(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    scanHp: MutableState<String>,
    scanNama: MutableState<String>,
    scanPayload: MutableState<String>,
    scanNominal: MutableState<Long>,
    scanNote: MutableState<String>,
    error: MutableState<String?>,
    scanResult: MutableState<String?>,
    paymentMethod: MutableState<String>,
    cameraPermission: MutableState<Boolean>,
) {
    scanHp.value = ""
    scanNama.value = ""
    scanPayload.value = ""
    scanNominal.value = 0
    scanNote.value = ""
    error.value = null
    scanResult.value = null
    paymentMethod.value = "neopay"
    cameraPermission.value =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    if (!cameraPermission.value) launcher.launch(Manifest.permission.CAMERA)
}


// Setters for the dompet screen's state holders.

internal fun setText5(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText8(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setMutasiRows(state: MutableState<List<MutasiRow>>, list: List<MutasiRow>) {
    // Called by loadMutasi to replace the history list in one write.
    state.value = list
}

private fun setRekeningRows17(state: MutableState<List<RekeningRow>>, list: List<RekeningRow>) {
    state.value = list
}

internal fun setText20(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText23(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText26(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText29(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText32(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText41(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText44(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText47(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText50(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setInt53(state: MutableState<Int>, integer: Int) {
    state.value = integer
}

private fun setText56(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText59(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText62(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText65(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText68(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText71(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setText77(state: MutableState<String>, s: String) {
    state.value = s
}
