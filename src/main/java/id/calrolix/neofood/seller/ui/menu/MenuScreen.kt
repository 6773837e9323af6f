package id.calrolix.neofood.seller.ui.menu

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.ui.components.NfsCardBorder
import id.calrolix.neofood.seller.ui.components.NfsCardShape
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.components.NfsStatusPill
import id.calrolix.neofood.seller.ui.components.NfsTone
import id.calrolix.neofood.seller.ui.components.NfsTopAppBar
import id.calrolix.neofood.seller.ui.format.rupiah
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tab Menu: daftar produk toko; tambah dan edit lewat [ProdukWizard]. */
@Composable
fun MenuScreen() {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf(emptyList<ProdukItem>()) }
    val editItem = remember { mutableStateOf<ProdukItem?>(null) }
    val showWizard = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { loadProduk(items, error) }
    if (showWizard.value) {
        ProdukWizard(
            editItem.value,
            onClose = { showWizard.value = false },
            onSaved = { showWizard.value = false; scope.launch { loadProduk(items, error) } },
            onError = { error.value = it },
        )
        return
    }
    Scaffold(
        topBar = {
            NfsTopAppBar("Menu") {
                TextButton(
                    onClick = { editItem.value = null; error.value = null; showWizard.value = true },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onPrimary),
                ) { Icon(Icons.Default.Add, contentDescription = null); Text("Tambah menu") }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().padding(16.dp)) {
            error.value?.let { NfsMessage(it, true); Spacer(Modifier.height(8.dp)) }
            if (items.value.isEmpty()) Text("Belum ada menu.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp), content = MenuListItems(items, editItem, showWizard, scope, error))
        }
    }
}

/** Satu baris produk: foto, nama, harga, stok, status; ketuk untuk edit, sakelar untuk aktif/nonaktif. */
@Composable
internal fun MenuListItemContent(
    item: ProdukItem,
    editItem: MutableState<ProdukItem?>,
    showWizard: MutableState<Boolean>,
    scope: CoroutineScope,
    items: MutableState<List<ProdukItem>>,
    error: MutableState<String?>,
) {
    Card(
        onClick = { editItem.value = item; error.value = null; showWizard.value = true },
        modifier = Modifier.fillMaxWidth(), shape = NfsCardShape, border = NfsCardBorder(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (gambarUrlOk(item.gambar)) {
                AsyncImage(item.gambar, item.nama, modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop)
                Spacer(Modifier.width(10.dp))
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(item.nama, fontWeight = FontWeight.Bold)
                Text("${item.harga.rupiah()} · stok ${item.stok}", style = MaterialTheme.typography.bodySmall)
                if (item.kategori.isNotBlank()) Text(item.kategori, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    NfsStatusPill(if (item.aktif) "Aktif" else "Nonaktif", if (item.aktif) NfsTone.Ok else NfsTone.Mute)
                    if (item.punyaVarian) NfsStatusPill("Varian", NfsTone.Brand)
                }
            }
            Switch(
                checked = item.aktif,
                onCheckedChange = { aktif ->
                    scope.launch {
                        runCatching {
                            val res = ApiClient.api.produkStatus(ApiClient.authHeader(), mapOf("id_index" to item.id, "aksi" to if (aktif) "aktif" else "nonaktif"))
                            if (!res.ok) throw Exception(res.error ?: "Gagal ubah status menu")
                            items.value = items.value.map { if (it.id == item.id) it.copy(aktif = aktif) else it }
                        }.onFailure { error.value = it.message }
                    }
                },
            )
        }
    }
}

private suspend fun loadProduk(items: MutableState<List<ProdukItem>>, error: MutableState<String?>) {
    runCatching {
        val res = ApiClient.api.produkList(ApiClient.authHeader())
        if (!res.ok) throw Exception(res.error ?: "Gagal muat menu")
        items.value = res.data?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asObjOrNull() }.orEmpty().map { o ->
            ProdukItem(o.int("id_index"), o.str("nama"), o.double("harga"), o.int("stok"), o.bool("aktif"),
                o.str("gambar"), o.str("kategori"), o.bool("punya_varian"), o.str("status_halal"))
        }
    }.onFailure { error.value = it.message }
}
