/*
 * Shows a seller's order list and the detail of one chosen order, and sends order actions to the
 * server. PesananScreen holds all UI state as remembered Compose state. loadList, loadDetail and
 * aksi run network calls in the screen's coroutine scope and report results only through the
 * setter lambdas passed to them. A LaunchedEffect loads the list once, then every 8 seconds polls
 * for new orders, shows a banner and plays a notification sound, and refreshes whichever view is
 * open. `selected` alone picks the view: null shows the list, and an id shows that order's detail,
 * which every successful action reloads quietly along with the list.
 */
package id.calrolix.neofood.seller.ui.pesanan

import android.media.RingtoneManager
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.ApiEnvelope
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.objOrNull
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.ui.components.NfsCardBorder
import id.calrolix.neofood.seller.ui.components.NfsCardShape
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.components.NfsStatusPill
import id.calrolix.neofood.seller.ui.components.NfsTone
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Labels for the four progress steps drawn by LangkahBar; a label's index is compared against the
 * server's `langkah` number.
 */
private val langkahLabel = listOf("Terima", "Disiapkan", "Siap", "NeoJek")

/**
 * Picks a badge tone from both the raw status and the label, case-insensitively, and the first
 * matching branch wins. Bad is checked before Ok, so a label holding both "selesai" and "batal" is
 * Bad. Example: status "DIBAYAR" with label "Pesanan masuk" gives Brand, and status "diproses"
 * with an unmatched label falls through to Warn.
 */
private fun statusTone(status: String, label: String): NfsTone {
    val s = status.lowercase()
    val l = label.lowercase()
    return when {
        s in setOf("batal", "refund", "ditolak") ||
            l.contains("batal") || l.contains("tolak") || l.contains("kembali") -> NfsTone.Bad
        s == "selesai" || l.contains("selesai") -> NfsTone.Ok
        s in setOf("dibayar", "baru", "menunggu") || l.contains("masuk") || l.contains("baru") -> NfsTone.Brand
        else -> NfsTone.Warn
    }
}

/**
 * Turns a failed envelope into an exception so the callers' runCatching blocks send it to
 * setError, using the server's error text when present and the fallback otherwise.
 */
private fun ApiEnvelope.requireOk(fallback: String) {
    if (!ok) throw Exception(error ?: fallback)
}

@Composable
fun PesananScreen() {
    // Scope bound to this composition; the loaders launch into it, so their coroutines are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Full list from the server; both tabs filter it at render time, so switching tabs needs no
    // reload.
    var rows by remember { mutableStateOf<List<PesananRow>>(emptyList()) }
    // Last loaded detail; quiet refreshes replace it without clearing it first, so the detail view
    // does not fall back to the spinner.
    var detail by remember { mutableStateOf<PesananDetail?>(null) }
    // Id of the open order, or null for the list; it decides the top bar title, the back button,
    // what refresh and the poll reload, and which id aksi sends.
    var selected by remember { mutableStateOf<Int?>(null) }
    // The setter every load gets: a detail that arrives after another order was opened is dropped.
    val setDetail: (PesananDetail?) -> Unit = { if (it?.id == selected) detail = it }
    var error by remember { mutableStateOf<String?>(null) }
    var info by remember { mutableStateOf<String?>(null) }
    // True while aksi runs; it disables the action buttons and stops the dialogs closing on an
    // outside tap.
    var busy by remember { mutableStateOf(false) }
    // Only shows the spinner when detail is also null; see the detail branch below.
    var detailLoading by remember { mutableStateOf(false) }
    var tabAktif by remember { mutableStateOf(true) } // aktif | riwayat
    // Opens the cancel dialog; the confirm button closes it at once without waiting for the
    // server's answer.
    var showTolak by remember { mutableStateOf(false) }

    // Penyesuaian qty per item
    var sesuaikanItem by remember { mutableStateOf<ItemRow?>(null) }
    // Raw text of the new quantity, parsed again on every recomposition of the adjust dialog.
    var sesuaikanQtyTeks by remember { mutableStateOf("") }
    var sesuaikanCatatan by remember { mutableStateOf("") }

    // Poll pesanan baru tiap 8 dtk — banner + nada, lalu segarkan daftar/detail.
    val ctx = LocalContext.current
    // Last latest_id seen by the poll. It is 0 until a poll returns one, which turns off the
    // id-based banner and the sound on the first poll, so only orders that arrive after the screen
    // opens can ring.
    var knownLatest by remember { mutableIntStateOf(0) }
    // Id of the order in the banner; 0 hides the banner.
    var bannerNew by remember { mutableIntStateOf(0) }
    var bannerText by remember { mutableStateOf("") }
    // Ids the user opened or postponed from the banner; they are only ever added, so such an order
    // never shows in the banner again while this state is remembered.
    var dismissedBanner by remember { mutableStateOf(setOf<Int>()) }

    // Dialog tolak
    var tolakKode by remember { mutableStateOf("bahan_habis") }
    var tolakText by remember { mutableStateOf("") }

    // Keyed on Unit, so it starts once when the screen enters composition and its loop stops when
    // the screen leaves.
    LaunchedEffect(Unit) {
        loadList(scope, { rows = it }, { error = it })
        while (isActive) {
            // The wait comes first, so the first poll runs 8 seconds after the initial list load.
            delay(8000)
            // Poll failures are swallowed and never set `error`; the list or detail refresh after
            // this block still runs on every tick.
            runCatching {
                val env = ApiClient.api.pesananPoll(ApiClient.authHeader())
                val data = env.data.asObjOrNull()
                val latest = data?.int("latest_id") ?: 0
                val baru = data?.int("baru_count") ?: 0
                // Only the first element of `pending` is examined; any other pending orders never
                // raise a banner.
                val first = data?.get("pending")?.takeIf { it.isJsonArray }?.asJsonArray
                    ?.firstOrNull()?.asObjOrNull()
                if (baru > 0 && first != null) {
                    val fid = first.int("id_pesanan")
                    val dibayar = first.str("status") == "dibayar"
                    // Id-based newness needs a nonzero baseline, so on the first poll only a
                    // "dibayar" status can raise a banner.
                    val newById = knownLatest > 0 && fid > knownLatest
                    // A banner needs a positive id, a paid or newer order, and an id that is not
                    // already shown, not dismissed and not the order currently open. Example:
                    // knownLatest 120 and first pending id 125 with status "baru" make newById
                    // true, so 125 is bannered unless it is in dismissedBanner.
                    if (fid > 0 && (dibayar || newById) && fid != bannerNew && fid !in dismissedBanner && selected != fid) {
                        bannerNew = fid
                        // Joins the code (or "#id" when the code is blank), the buyer name and the
                        // item summary, skipping blanks. Example: blank code, name "Ani", blank
                        // summary gives "#125 · Ani".
                        bannerText = listOf(
                            first.str("kode").ifBlank { "#$fid" },
                            first.str("pembeli_nama"),
                            first.str("items_ringkas"),
                        ).filter { it.isNotBlank() }.joinToString(" · ")
                        // The sound plays only when a banner was set on this tick and latest_id
                        // rose above a nonzero baseline, so a paid order already pending at the
                        // first poll is bannered silently.
                        if (latest > knownLatest && knownLatest > 0) {
                            runCatching {
                                RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    ?.play()
                            }
                        }
                    }
                }
                // Updated after the banner check so that check compared against the previous
                // tick's value; a latest of 0 leaves the baseline unchanged.
                if (latest > 0) knownLatest = latest
            }
            // segarkan daftar atau detail yang terbuka
            if (selected == null) loadList(scope, { rows = it }, { error = it })
            else selected?.let { loadDetail(scope, { detailLoading = it }, setDetail, { error = it }, it, quiet = true) }
        }
    }

    // Dialog tolak / batalkan pesanan.
    if (showTolak) {
        // Confirm sends the "tolak" action with a readable reason: the fixed texts for the two
        // preset codes, or the trimmed free text for "lainnya". The dialog closes right away, and
        // a failure shows in the screen's error message.
        AlertDialog(
            onDismissRequest = { if (!busy) showTolak = false },
            title = { Text("Miss piece / Batalkan pesanan") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Pembeli akan menerima pemberitahuan dan dana dikembalikan bila sudah dibayar.")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The chips act as a single choice because each one only sets tolakKode;
                        // "lainnya" sits on its own row below.
                        FilterChip(selected = tolakKode == "bahan_habis", onClick = { tolakKode = "bahan_habis" },
                            label = { Text("Bahan habis") })
                        FilterChip(selected = tolakKode == "terlalu_banyak", onClick = { tolakKode = "terlalu_banyak" },
                            label = { Text("Terlalu banyak") })
                    }
                    FilterChip(selected = tolakKode == "lainnya", onClick = { tolakKode = "lainnya" },
                        label = { Text("Lainnya") })
                    // The free-text field shows only for "lainnya", and the confirm button stays
                    // disabled while that text is blank. tolakText is not cleared between
                    // openings.
                    if (tolakKode == "lainnya") OutlinedTextField(
                        value = tolakText, onValueChange = { tolakText = it },
                        label = { Text("Alasan singkat (wajib)") }, modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                Button(
                    enabled = !busy && !(tolakKode == "lainnya" && tolakText.isBlank()),
                    onClick = {
                        val alasan = when (tolakKode) {
                            "bahan_habis" -> "Bahan habis"
                            "terlalu_banyak" -> "Terlalu banyak pesanan"
                            else -> tolakText.trim().ifBlank { "Lainnya" }
                        }
                        aksi(scope, { selected }, { busy = it }, { info = it }, { rows = it }, { error = it },
                            { detailLoading = it }, setDetail, "tolak", mapOf("alasan" to alasan))
                        showTolak = false
                    },
                ) { Text("Batalkan pesanan") }
            },
            dismissButton = { TextButton(onClick = { showTolak = false }, enabled = !busy) { Text("Kembali") } },
        )
    }

    // Dialog penyesuaian qty — qty hanya boleh diturunkan.
    sesuaikanItem?.let { item ->
        val qtyMax = (item.qty.toInt() - 1).coerceAtLeast(1)
        // Empty or non-numeric text becomes 0, which fails qtyOk and disables the confirm button.
        val qtyBaru = sesuaikanQtyTeks.toIntOrNull() ?: 0
        // Example: current qty 3 gives qtyMax 2, so only 1 or 2 is accepted. A fractional qty is
        // cut by toInt first, so 2.5 gives qtyMax 1.
        val qtyOk = qtyBaru in 1..qtyMax
        // Confirm needs a valid qty and a positive idItem. It sends "sesuaikan_qty" with id_item,
        // the new qty and the trimmed note, then closes without waiting for the result.
        AlertDialog(
            onDismissRequest = { if (!busy) sesuaikanItem = null },
            title = { Text("Sesuaikan qty") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(item.nama.ifBlank { "Item" }, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Pesanan sekarang: ${item.qty.toInt()}. Stok fisik kurang? Turunkan qty (maks $qtyMax).",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The explanation and the confirm label depend on the loaded detail's isCod
                    // flag; with no detail loaded, the non-COD refund wording shows.
                    Text(
                        if (detail?.isCod == true) "Tagihan COD otomatis turun; stok portal dikembalikan."
                        else "Selisih di-refund ke dompet pembeli; stok portal dikembalikan.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    )
                    OutlinedTextField(
                        value = sesuaikanQtyTeks, onValueChange = { sesuaikanQtyTeks = it },
                        label = { Text("Qty baru") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = sesuaikanCatatan, onValueChange = { sesuaikanCatatan = it },
                        label = { Text("Catatan") }, placeholder = { Text("Opsional") }, singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                Button(
                    enabled = !busy && qtyOk && item.idItem > 0,
                    onClick = {
                        aksi(scope, { selected }, { busy = it }, { info = it }, { rows = it }, { error = it },
                            { detailLoading = it }, setDetail, "sesuaikan_qty",
                            mapOf("id_item" to item.idItem, "qty" to qtyBaru, "catatan" to sesuaikanCatatan.trim()))
                        sesuaikanItem = null
                    },
                ) { Text(if (detail?.isCod == true) "Simpan" else "Simpan & refund") }
            },
            dismissButton = { TextButton(onClick = { sesuaikanItem = null }, enabled = !busy) { Text("Batal") } },
        )
    }

    // The title is the order code only once an order is open and its detail has loaded; otherwise,
    // including while the detail loads, it is "Pesanan".
    Scaffold(
        topBar = {
            NfsTopAppBar(
                (if (selected == null) null else detail?.kode) ?: "Pesanan",
                {
                    // Going back also clears detail and both messages, so the next order opened
                    // shows the spinner instead of the previous order's data.
                    if (selected != null) IconButton(onClick = { selected = null; detail = null; error = null; info = null }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Kembali")
                    }
                },
            ) {
                // Reloads whichever view is open. The detail reload is not quiet, but the spinner
                // still only shows if detail is null.
                IconButton(onClick = {
                    val id = selected
                    if (id == null) loadList(scope, { rows = it }, { error = it })
                    else loadDetail(scope, { detailLoading = it }, setDetail, { error = it }, id)
                }) { Icon(Icons.Default.Refresh, contentDescription = "Muat ulang") }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top) {
            // Error and info can both show at once; loading the list does not clear either, and a
            // successful loadDetail clears only the error.
            error?.let { NfsMessage(it, true); Spacer(Modifier.height(8.dp)) }
            info?.let { NfsMessage(it, false); Spacer(Modifier.height(8.dp)) }

            // List view, with the new-order banner, the tab chips and the filtered rows.
            if (selected == null) {
                // Banner pesanan baru
                if (bannerNew > 0 && bannerText.isNotBlank()) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                        shape = RoundedCornerShape(16.dp),
                    ) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("🔔 Pesanan baru masuk", fontWeight = FontWeight.Bold)
                            Text(bannerText, style = MaterialTheme.typography.bodySmall)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Opens the bannered order. It clears the banner and records the
                                // id as dismissed first, so the next poll will not banner it
                                // again, then sets selected and loads the detail with the spinner.
                                Button(onClick = {
                                    val nf = bannerNew; bannerNew = 0; dismissedBanner = dismissedBanner + nf
                                    selected = nf
                                    loadDetail(scope, { detailLoading = it }, setDetail, { error = it }, nf, false)
                                }) { Text("Lihat pesanan") }
                                // Postpones the banner; the id joins dismissedBanner, so later
                                // polls skip that order.
                                OutlinedButton(onClick = { dismissedBanner = dismissedBanner + bannerNew; bannerNew = 0 }) { Text("Nanti") }
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    FilterChip(selected = tabAktif, onClick = { tabAktif = true }, label = { Text("Aktif") })
                    FilterChip(selected = !tabAktif, onClick = { tabAktif = false }, label = { Text("Riwayat") })
                }
                Spacer(Modifier.height(12.dp))
                // A row counts as history when its raw status or its exact label matches. The
                // label match is case-sensitive, unlike statusTone. Example: status "diproses"
                // with label "Dibatalkan" goes to Riwayat.
                val visible = rows.filter { r ->
                    val hist = r.status in setOf("selesai", "batal", "refund") ||
                        r.statusLabel in setOf("Selesai", "Dibatalkan", "Pengembalian")
                    if (tabAktif) !hist else hist
                }
                // The empty message sits above a LazyColumn that then has no items.
                if (visible.isEmpty()) Text(
                    if (tabAktif) "Belum ada pesanan aktif." else "Belum ada riwayat.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 24.dp),
                )
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Setting selected before the load switches to the detail view at once; with
                    // detail null there, the spinner shows until the load returns.
                    items(visible) { row ->
                        Card(
                            onClick = {
                                selected = row.id
                                loadDetail(scope, { detailLoading = it }, setDetail, { error = it }, row.id, false)
                            },
                            modifier = Modifier.fillMaxWidth(), shape = NfsCardShape, border = NfsCardBorder(),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        ) {
                            Row(Modifier.padding(14.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                                Column(Modifier.weight(1f)) {
                                    Text(row.kode, fontWeight = FontWeight.Bold)
                                    if (row.pembeli.isNotBlank()) Text(row.pembeli, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                                // Badge tone comes from both the raw status and the label; see
                                // statusTone.
                                NfsStatusPill(row.statusLabel, statusTone(row.status, row.statusLabel))
                            }
                        }
                    }
                }
            } else if (detailLoading && detail == null) {
                // Reached only before the first detail arrives; quiet refreshes keep the old
                // detail, so they never bring the spinner back.
                CircularProgressIndicator()
            } else {
                val d = detail
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Reached when the load ended without a detail, for example after a failure;
                    // the error message above gives the reason.
                    if (d == null) {
                        Text("Detail tidak tersedia.")
                    } else {
                        Card(
                            shape = NfsCardShape, border = NfsCardBorder(),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        ) {
                            Column(Modifier.padding(16.dp)) {
                                Text(d.kode, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                                Spacer(Modifier.height(8.dp))
                                // The server's step number drives the progress bar.
                                LangkahBar(d.langkah)
                            }
                        }
                        if (d.items.isNotEmpty()) {
                            Card(
                                shape = NfsCardShape, border = NfsCardBorder(),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            ) {
                                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    d.items.forEach { item ->
                                        Column {
                                            Text(item.nama.ifBlank { "Item" }, fontWeight = FontWeight.SemiBold)
                                            // The original quantity is added only when it is
                                            // larger than the current one, and the current qty is
                                            // cut to an integer. Example: qty 2.0 and qtyAwal 3
                                            // give "2 porsi (dari semula 3)".
                                            Text("${item.qty.toInt()} porsi${if (item.qtyAwal > item.qty) " (dari semula ${item.qtyAwal})" else ""}",
                                                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                            if (item.varian.isNotBlank()) Text(item.varian, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                            if (item.catatan.isNotBlank()) Text("Catatan: ${item.catatan}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                            // Opening the dialog clears both text fields, so input
                                            // typed for a previous item does not carry over.
                                            if (item.bolehSesuaikan) TextButton(
                                                onClick = { sesuaikanQtyTeks = ""; sesuaikanCatatan = ""; sesuaikanItem = item },
                                                enabled = !busy,
                                            ) { Text("Kurangi qty") }
                                        }
                                    }
                                }
                            }
                        }
                        // Hint penyesuaian qty (penyesuaian ada di tombol per-item)
                        if (d.bolehSesuaikanQty && d.sesuaikanHint.isNotBlank() && d.items.any { it.bolehSesuaikan }) {
                            // Shown only when the server allows adjustment, sends a hint, and at
                            // least one item can be adjusted.
                            Text(d.sesuaikanHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                        // Pengantaran: alamat, catatan alamat, kontak pembeli.
                        if (d.alamat.isNotBlank() || d.catatan.isNotBlank()) {
                            Card(
                                shape = NfsCardShape, border = NfsCardBorder(),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            ) {
                                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Text("Pengantaran", fontWeight = FontWeight.Bold)
                                    if (d.alamat.isNotBlank()) Text("Alamat: ${d.alamat}", style = MaterialTheme.typography.bodySmall)
                                    if (d.catatan.isNotBlank()) Text("Catatan alamat: ${d.catatan}", style = MaterialTheme.typography.bodySmall)
                                    if (d.pembeli.isNotBlank()) Text("Pembeli: ${d.pembeli}", style = MaterialTheme.typography.bodySmall)
                                    if (d.hp.isNotBlank()) Text("Kontak: ${d.hp}", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                        // The next-step hint and button come from the server's dapur section; the
                        // screen holds no order workflow of its own.
                        if (d.nextHint.isNotBlank()) Text(d.nextHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        // Both the action code and its label must be nonblank; the code is sent to
                        // aksi exactly as received.
                        if (d.nextAksi.isNotBlank() && d.nextLabel.isNotBlank()) {
                            Button(onClick = { aksi(scope, { selected }, { busy = it }, { info = it }, { rows = it }, { error = it }, { detailLoading = it }, setDetail, d.nextAksi) }, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text(d.nextLabel) }
                        }
                        // The cancel option shows only when the server's boleh_tolak flag is true.
                        if (d.bolehTolak) OutlinedButton(onClick = { showTolak = true }, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text("Miss piece / Batalkan") }
                    }
                }
            }
        }
    }
}

/**
 * Step i is done when i < langkah and current when i == langkah; done steps show a tick and the
 * current label is bold. Example: langkah 2 ticks steps 1 and 2, makes "Siap" current and leaves
 * the last step grey. Langkah 0 makes the first step current with none done, and 4 or more ticks
 * every step with none current.
 */
@Composable
private fun LangkahBar(langkah: Int) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        langkahLabel.forEachIndexed { i, label ->
            val done = i < langkah
            val cur = i == langkah
            val active = done || cur
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier.size(28.dp).clip(CircleShape)
                        .background(if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(if (done) "✓" else "${i + 1}", color = if (active) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                }
                Spacer(Modifier.height(4.dp))
                Text(label, color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = if (cur) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

// ── Loaders / aksi ────────────────────────────────────────────────────────────────────

internal fun loadList(scope: CoroutineScope, setRows: (List<PesananRow>) -> Unit, setError: (String?) -> Unit) {
    // Returns at once; the rows or the error are set later from the coroutine.
    scope.launch {
        runCatching {
            val env = ApiClient.api.pesananList(ApiClient.authHeader())
            env.requireOk("Gagal muat pesanan")
            // A missing or non-array data value ends the load without touching rows or error, so
            // the old list stays on screen.
            val arr = env.data?.takeIf { it.isJsonArray }?.asJsonArray ?: return@launch
            // Non-object elements are dropped but still use up an index, so the fallback ids stay
            // unique by position. Example: a third element with no id gets -3.
            setRows(arr.mapIndexedNotNull { idx, e ->
                val o = e.asObjOrNull() ?: return@mapIndexedNotNull null
                // Tanpa id_pesanan: pakai id negatif unik per baris, bukan 0.
                val pid = o.int("id_pesanan").takeIf { it > 0 } ?: -(idx + 1)
                // A successful load never clears an earlier error; only loadDetail resets it.
                PesananRow(pid, o.str("kode_pesanan"), o.str("status_pesanan"),
                    o.str("status_label", o.str("status_pesanan")), o.str("next_aksi"), o.double("total"),
                    o.str("nama_pembeli"), o.str("created_at"))
            })
        }.onFailure { setError(it.message) }
    }
}

internal fun loadDetail(
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setDetail: (PesananDetail?) -> Unit,
    setError: (String?) -> Unit,
    id: Int,
    quiet: Boolean = false,
) {
    if (!quiet) setLoading(true)
    scope.launch {
        runCatching {
            val env = ApiClient.api.pesananDetail(ApiClient.authHeader(), id)
            env.requireOk("Gagal muat detail")
            // A missing data object is turned into a failure, so setError receives "Detail
            // kosong".
            val data = env.data.asObjOrNull() ?: throw Exception("Detail kosong")
            // The pesanan and dapur sections are each optional; a missing section leaves its
            // fields blank, false or 0.
            val p = data.objOrNull("pesanan")
            val s = data.objOrNull("dapur")
            // A missing or non-array items value gives an empty list, and non-object entries are
            // skipped.
            val items = data.get("items")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull {
                val o = it.asObjOrNull() ?: return@mapNotNull null
                ItemRow(o.int("id_item"), o.str("nama"), o.double("qty"), o.int("qty_awal"),
                    o.str("catatan"), o.str("varian"), o.bool("boleh_sesuaikan"))
            }.orEmpty()
            // The code falls back to "#id" when it is absent or blank, so the title and the header
            // always have text.
            setDetail(PesananDetail(
                id, p?.str("kode_pesanan").orEmpty().ifBlank { "#$id" },
                p?.str("status_label").orEmpty(), p?.double("total") ?: 0.0,
                p?.str("alamat_kirim").orEmpty(), p?.str("catatan").orEmpty(),
                p?.str("metode_label").orEmpty(), p?.str("nama_pembeli").orEmpty(),
                p?.str("hp_pembeli").orEmpty(), p?.str("created_at").orEmpty(),
                s?.str("next_aksi").orEmpty(), s?.str("next_label").orEmpty(), s?.str("next_hint").orEmpty(),
                s?.bool("boleh_tolak") == true, s?.bool("boleh_sesuaikan_qty") == true,
                s?.str("sesuaikan_hint").orEmpty(), s?.bool("is_cod") == true,
                s?.int("langkah") ?: 0, items,
            ))
            // The error is cleared only after a detail is set, so an earlier failure message goes
            // away once a load succeeds.
            setError(null)
        }.onFailure { setError(it.message) }
        // Runs after both success and failure because runCatching holds the exception, so the
        // spinner flag is always lowered.
        setLoading(false)
    }
}

/**
 * Sends one order action for the open order and refreshes the screen afterwards; the parameters
 * are the screen's state setters, passed in so this function keeps no state of its own.
 */
internal fun aksi(
    scope: CoroutineScope,
    getSelected: () -> Int?,
    setBusy: (Boolean) -> Unit,
    setInfo: (String?) -> Unit,
    setRows: (List<PesananRow>) -> Unit,
    setError: (String?) -> Unit,
    setLoading: (Boolean) -> Unit,
    setDetail: (PesananDetail?) -> Unit,
    aksi: String,
    extra: Map<String, Any> = emptyMap(),
) {
    // The id is read when the action is fired; with no order open, the call does nothing and busy
    // is never set.
    val id = getSelected() ?: return
    // Set before launching, so the buttons are disabled in the same frame as the click.
    setBusy(true)
    scope.launch {
        runCatching {
            // The id and action code go in first, and the action's extra fields are merged over
            // them.
            val body = mutableMapOf<String, Any>("id_pesanan" to id, "aksi" to aksi)
            body.putAll(extra)
            val env = ApiClient.api.pesananAksi(ApiClient.authHeader(), body)
            env.requireOk("Gagal memproses pesanan")
            // Uses the server message unless it is null or blank, and a local default otherwise.
            // Example: an empty message for "tolak" gives "Berhasil.".
            setInfo(env.message?.ifBlank { null } ?: if (aksi == "sesuaikan_qty") "Qty pesanan disesuaikan." else "Berhasil.")
            // Both reloads launch as separate coroutines that are not awaited, so busy is cleared
            // before they finish.
            loadList(scope, setRows, setError)
            loadDetail(scope, setLoading, setDetail, setError, id, quiet = true)
        }.onFailure { setError(it.message) }
        // Cleared after both success and failure, so the buttons come back even when the action
        // fails.
        setBusy(false)
    }
}
