/*
 * Full-screen PPOB purchase flow driven by a string step. "kategori" lists the categories loaded
 * once on entry, "produk" takes a digits-only target number and loads products for the chosen
 * category, and "done" shows the result with status-check and buy-again buttons. A non-null
 * riwayat list replaces the whole flow with purchase history until it is closed. All state is
 * remembered locally, and network calls run in the composition scope and write failures into one
 * shared error string shown at the top of the list. Purchases and status checks go through
 * ppobBeli and ppobCekStatus, which receive the state holders.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.objList
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar
import id.calrolix.neofood.seller.ui.format.rupiah
import kotlinx.coroutines.launch

/**
 * PPOB layar penuh: pilih kategori, isi nomor tujuan, pilih produk, bayar dari saldo; lalu cek
 * status atau beli lagi. "Riwayat" menampilkan pembelian sebelumnya.
 */
@Composable
fun PpobScreen(modifier: Modifier = Modifier, onBack: () -> Unit) {
    // While true, the product-load, pay and status-check buttons are disabled.
    val busy = remember { mutableStateOf(false) }
    // An empty string means no message, and only a non-blank value is shown.
    val error = remember { mutableStateOf("") }
    // "kategori" | "produk" | "done"
    val step = remember { mutableStateOf("kategori") }
    val kat = remember { mutableStateOf("") }
    val tujuan = remember { mutableStateOf("") }
    val resultMsg = remember { mutableStateOf("") }
    val resultRef = remember { mutableStateOf("") }
    // Only handed to ppobBeli, and nothing on this screen displays it.
    val saldo = remember { mutableStateOf(0.0) }
    val kategori = remember { mutableStateOf<List<JsonObject>>(emptyList()) }
    val produk = remember { mutableStateOf<List<JsonObject>>(emptyList()) }
    // The chosen product row. The pay button appears only while this is set.
    val sel = remember { mutableStateOf<JsonObject?>(null) }
    // null: riwayat tertutup.
    val riwayat = remember { mutableStateOf<List<JsonObject>?>(null) }
    val scope = rememberCoroutineScope()

    // Runs once on entry. A missing data object or kategori field gives an empty list, and any
    // exception becomes the error text.
    LaunchedEffect(Unit) {
        runCatching { kategori.value = ApiClient.api.ppobMeta(ApiClient.authHeader()).data.asObjOrNull()?.objList("kategori").orEmpty() }
            .onFailure { error.value = it.message ?: "Gagal memuat kategori" }
    }
    // System back always calls onBack, even while history is open. The close icon is what returns
    // to the flow.
    BackHandler(onBack = onBack)

    Scaffold(
        modifier,
        topBar = {
            NfsTopAppBar(
                if (riwayat.value != null) "Riwayat PPOB" else "PPOB",
                { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Kembali") } },
                {
                    // The top bar action switches between closing history and opening it,
                    // depending on whether riwayat is set.
                    if (riwayat.value != null) {
                        IconButton(onClick = { riwayat.value = null }, content = PpobScreenLabels.tutupIcon)
                    } else {
                        TextButton(onClick = {
                            scope.launch {
                                error.value = ""
                                // On failure riwayat stays null, so the purchase flow remains
                                // visible under the error.
                                runCatching { riwayat.value = ApiClient.api.ppobRiwayat(ApiClient.authHeader()).data.asObjOrNull()?.objList("rows").orEmpty() }
                                    .onFailure { error.value = it.message ?: "Gagal memuat riwayat" }
                            }
                        }, content = PpobScreenLabels.riwayatLabel)
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The error is always the first list item when present.
            if (error.value.isNotBlank()) item { NfsMessage(error.value, true) }
            val rows = riwayat.value
            if (rows != null) {
                if (rows.isEmpty()) item { Text("Belum ada transaksi.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Keys join id and index, so a row with id "12" at position 3 gets "12#3".
                itemsIndexed(rows, key = { i, row -> ppobRowKey(i, row) }) { _, row ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text("${row.str("produk")} · ${row.str("tujuan")}", fontWeight = FontWeight.SemiBold)
                            Text(row.double("harga").rupiah())
                            // Only the first 10 characters of tanggal are shown.
                            Text(
                                "${row.str("status")} · Ref ${row.str("ref_id")} · ${row.str("tanggal").take(10)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            } else when (step.value) {
                "kategori" -> {
                    item(content = PpobScreenLabels.pilihKategoriLabel)
                    // Picking a category clears earlier products, the selection and the error
                    // before moving on. The target number is kept.
                    items(kategori.value) { k ->
                        OutlinedButton(onClick = {
                            kat.value = k.str("kode")
                            produk.value = emptyList()
                            sel.value = null
                            error.value = ""
                            step.value = "produk"
                        }, modifier = Modifier.fillMaxWidth()) { Text(k.str("nama")) }
                    }
                }
                "produk" -> {
                    item(key = "tujuan") {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Falls back to the raw category code when no loaded category matches
                            // it.
                            Text(kategori.value.firstOrNull { it.str("kode") == kat.value }?.str("nama") ?: kat.value, fontWeight = FontWeight.Bold)
                            // Non-digits are dropped as typed, so "0812-34" becomes "081234".
                            OutlinedTextField(
                                value = tujuan.value,
                                onValueChange = { tujuan.value = it.filter { c -> c.isDigit() } },
                                label = { Text("Nomor tujuan") },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Button(onClick = {
                                scope.launch {
                                    // The selection is cleared first, so the pay button is hidden
                                    // until a product from the new list is chosen.
                                    busy.value = true; error.value = ""; sel.value = null
                                    runCatching {
                                        val env = ApiClient.api.ppobProduk(ApiClient.authHeader(), kat = kat.value, tujuan = tujuan.value)
                                        // An env with ok false is turned into an exception, so
                                        // onFailure handles it the same way as a network error. A
                                        // null env.error falls back to the default text.
                                        if (!env.ok) throw Exception(env.error ?: "Gagal memuat produk")
                                        produk.value = env.data.asObjOrNull()?.objList("produk").orEmpty()
                                    }.onFailure { error.value = it.message ?: "Gagal memuat produk" }
                                    // Runs after both success and failure, so the button is
                                    // enabled again either way.
                                    busy.value = false
                                }
                            }, enabled = !busy.value && tujuan.value.isNotBlank()) { Text("Lihat produk") }
                        }
                    }
                    items(produk.value) { p ->
                        OutlinedButton(onClick = { sel.value = p }, modifier = Modifier.fillMaxWidth()) {
                            Text(
                                "${p.str("nama")} · ${p.double("harga").rupiah()}",
                                fontWeight = if (sel.value == p) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                    sel.value?.let { p ->
                        item {
                            // ppobBeli receives the holders it needs and runs in the screen scope.
                            // The label switches to the processing text while busy.
                            Button(
                                onClick = { scope.launch { ppobBeli(busy, error, p, kat, tujuan, resultMsg, resultRef, saldo, step) } },
                                enabled = !busy.value,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text(if (busy.value) "Memproses…" else "Bayar ${p.double("harga").rupiah()}") }
                        }
                    }
                }
                "done" -> item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(resultMsg.value, fontWeight = FontWeight.Bold)
                        Text("Ref ${resultRef.value}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The status check uses the reference stored in resultRef.
                            OutlinedButton(onClick = { scope.launch { ppobCekStatus(busy, error, resultRef, resultMsg) } }, enabled = !busy.value, content = PpobScreenLabels.cekStatusLabel)
                            // Clears every form and result field and returns to the category list.
                            // The loaded categories and saldo are kept.
                            Button(onClick = {
                                step.value = "kategori"
                                kat.value = ""; tujuan.value = ""; produk.value = emptyList(); sel.value = null
                                resultMsg.value = ""; resultRef.value = ""; error.value = ""
                            }, content = PpobScreenLabels.beliLagiLabel)
                        }
                    }
                }
            }
        }
    }
}

