/*
 * Five Compose screens for a seller account: a chat inbox, a single chat thread, a bank account
 * list with an add form, a wallet PIN form and an email change form. Each screen keeps its own
 * remembered state and talks to the server through ApiClient.api, passing ApiClient.authHeader()
 * on every call. Loads run from a LaunchedEffect, and button actions run in a scope from
 * rememberCoroutineScope. Most calls turn a response whose ok flag is false into a thrown
 * Exception, and its message lands in an error string that NfsMessage shows. JSON payloads are
 * read with the asObjOrNull, objList, str, int and bool helpers. The inbox hands the chosen thread
 * id and buyer name to its caller through onOpen, and ChatThreadScreen takes that id.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.objList
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.ui.components.NfsCardBorder
import id.calrolix.neofood.seller.ui.components.NfsMessage
import kotlinx.coroutines.launch

/**
 * Lists chat threads once and reports a tapped thread through onOpen as its id_thread and pembeli
 * values. If data is not an object or has no threads list, the list is empty rather than an error.
 */
@Composable
fun ChatInboxScreen(onOpen: (idThread: Int, pembeli: String) -> Unit) {
    // Triple order is (id_thread, pembeli, preview), and the card loop below destructures it in
    // that same order.
    var rows by remember { mutableStateOf<List<Triple<Int, String, String>>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    // Because the key is Unit, the load runs once while the screen stays in composition and does
    // not repeat on recomposition. On failure rows keep their previous value and only error is
    // set.
    LaunchedEffect(Unit) {
        runCatching {
            val res = ApiClient.api.chatInbox(ApiClient.authHeader())
            if (!res.ok) throw Exception(res.error ?: "Gagal memuat chat")
            // Each thread object maps to one Triple, so a threads array of three objects gives
            // three cards, in server order.
            rows = res.data.asObjOrNull()?.objList("threads")?.map {
                Triple(it.int("id_thread"), it.str("pembeli"), it.str("preview"))
            } ?: emptyList()
        }.onFailure { error = it.message }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Pesan dari pembeli di etalase.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        error?.let { NfsMessage(it, true) }
        // The empty-state text is suppressed when an error is shown, so a failed load shows only
        // the error message and not both.
        if (rows.isEmpty() && error == null) Text("Belum ada chat. Pembeli mulai dari halaman menu.")
        rows.forEach { (id, pembeli, preview) ->
            Card(
                onClick = { onOpen(id, pembeli) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                border = NfsCardBorder(),
            ) {
                Column(Modifier.padding(16.dp)) {
                    // A blank buyer name falls back to a fixed label, and the preview line is left
                    // out entirely when it is blank.
                    Text(pembeli.ifBlank { "Pembeli" }, fontWeight = FontWeight.Bold)
                    if (preview.isNotBlank()) {
                        Text(preview, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}

/**
 * Shows one thread's messages as (saya, isi) pairs and sends new ones. muat reloads the whole list
 * both on entry and after each successful send.
 */
@Composable
fun ChatThreadScreen(idThread: Int) {
    var pesan by remember { mutableStateOf<List<Pair<Boolean, String>>>(emptyList()) }
    var draft by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Replaces pesan with the full server list instead of appending, and clears error only when a
    // load succeeds.
    fun muat() {
        scope.launch {
            runCatching {
                val res = ApiClient.api.chatPesan(ApiClient.authHeader(), idThread = idThread)
                if (!res.ok) throw Exception(res.error ?: "Gagal memuat pesan")
                pesan = res.data.asObjOrNull()?.objList("pesan")?.map {
                    it.bool("saya") to it.str("isi")
                } ?: emptyList()
                error = null
            }.onFailure { error = it.message }
        }
    }
    // Keyed on idThread, so opening a different thread in the same composition reloads the
    // messages for the new id.
    LaunchedEffect(idThread) { muat() }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // weight(1f) gives the message list all the height left over, so the input row stays at
        // the bottom while the list scrolls on its own.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            error?.let { NfsMessage(it, true) }
            // Messages with saya true are drawn semibold in the primary color, and all others in
            // normal weight with onSurface.
            pesan.forEach { (saya, isi) ->
                Text(isi, modifier = Modifier.fillMaxWidth(),
                    fontWeight = if (saya) FontWeight.SemiBold else FontWeight.Normal,
                    color = if (saya) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(draft, { draft = it }, modifier = Modifier.weight(1f),
                label = { Text("Tulis pesan") })
            // The draft is trimmed, and an empty or whitespace-only draft sends nothing. idThread
            // goes both as a call argument and inside the body map. The draft is cleared only on
            // success, so a failed send keeps the text for another try.
            Button(onClick = {
                val isi = draft.trim()
                if (isi.isEmpty()) return@Button
                scope.launch {
                    runCatching {
                        ApiClient.api.chatKirim(
                            ApiClient.authHeader(), idThread = idThread,
                            body = mapOf("id_thread" to idThread, "isi" to isi),
                        ).also { if (!it.ok) throw Exception(it.error ?: "Gagal mengirim pesan") }
                    }.onSuccess { draft = ""; muat() }
                        .onFailure { error = it.message }
                }
            }) { Text("Kirim") }
        }
    }
}

/**
 * Shows saved bank accounts as formatted lines and adds new ones from three text fields. After a
 * successful save it clears the fields and reloads the list.
 */
@Composable
fun RekeningScreen() {
    var list by remember { mutableStateOf<List<String>>(emptyList()) }
    var bank by remember { mutableStateOf("") }
    var nomor by remember { mutableStateOf("") }
    var nama by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var info by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    fun muat() {
        scope.launch {
            runCatching {
                val res = ApiClient.api.rekeningList(ApiClient.authHeader())
                if (!res.ok) throw Exception(res.error ?: "Gagal memuat rekening")
                // Each account becomes one line of its three fields joined by " · ". For example,
                // bank_nama "A", nomor_rekening "123" and nama_pemilik "B" render as "A · 123 ·
                // B".
                list = res.data.asObjOrNull()?.objList("rekening")?.map {
                    "${it.str("bank_nama")} · ${it.str("nomor_rekening")} · ${it.str("nama_pemilik")}"
                } ?: emptyList()
            }.onFailure { error = it.message }
        }
    }
    LaunchedEffect(Unit) { muat() }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Rekening untuk tarik saldo Dompet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        error?.let { NfsMessage(it, true) }
        info?.let { NfsMessage(it, false) }
        list.forEach { Text(it) }
        OutlinedTextField(bank, { bank = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Bank") }, singleLine = true)
        OutlinedTextField(nomor, { nomor = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Nomor rekening") }, singleLine = true)
        OutlinedTextField(nama, { nama = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Nama pemilik") }, singleLine = true)
        // Fields are sent exactly as typed, with no local check. On success the confirmation is
        // shown, the error and all three inputs are cleared, and muat fetches the updated list. On
        // failure the inputs stay filled.
        Button(onClick = {
            scope.launch {
                runCatching {
                    val res = ApiClient.api.rekeningSimpan(
                        ApiClient.authHeader(),
                        mapOf("bank_nama" to bank, "nomor_rekening" to nomor, "nama_pemilik" to nama),
                    )
                    if (!res.ok) throw Exception(res.error ?: "Gagal simpan")
                    info = "Rekening disimpan."; error = null
                    bank = ""; nomor = ""; nama = ""
                    muat()
                }.onFailure { error = it.message }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Tambah rekening") }
    }
}

/**
 * Creates or changes the wallet PIN. Which inputs appear depends on two profile flags: punya_pin
 * adds the old-PIN field, and pin_perlu_password adds the account password field.
 */
@Composable
fun PinDompetScreen() {
    var punya by remember { mutableStateOf(false) }
    var perluPassword by remember { mutableStateOf(true) }
    var lama by remember { mutableStateOf("") }
    var baru by remember { mutableStateOf("") }
    var ulang by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var info by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // This load has no onFailure handler, so a failed call leaves the defaults in place: punya
    // stays false and perluPassword stays true.
    LaunchedEffect(Unit) {
        runCatching {
            val res = ApiClient.api.akunProfil(ApiClient.authHeader())
            val obj = res.data.asObjOrNull()
            // == true treats a missing object or value as false. != false keeps perluPassword true
            // unless the profile explicitly returns false, so a null obj still shows the password
            // field.
            punya = obj?.bool("punya_pin") == true
            perluPassword = obj?.bool("pin_perlu_password", true) != false
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(if (punya) "Ganti PIN Dompet (6 digit)." else "Buat PIN Dompet 6 digit untuk bayar dan tarik saldo.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        error?.let { NfsMessage(it, true) }
        info?.let { NfsMessage(it, false) }
        if (punya) {
            // Each PIN field keeps only digits and at most six of them. For example, typing
            // "12a3456789" leaves "123456".
            OutlinedTextField(lama, { lama = it.filter(Char::isDigit).take(6) },
                modifier = Modifier.fillMaxWidth(), label = { Text("PIN lama") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
        }
        if (perluPassword) {
            OutlinedTextField(password, { password = it }, modifier = Modifier.fillMaxWidth(),
                label = { Text("Password akun") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation())
        }
        OutlinedTextField(baru, { baru = it.filter(Char::isDigit).take(6) },
            modifier = Modifier.fillMaxWidth(), label = { Text("PIN baru") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
        OutlinedTextField(ulang, { ulang = it.filter(Char::isDigit).take(6) },
            modifier = Modifier.fillMaxWidth(), label = { Text("Ulangi PIN baru") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
        Button(onClick = {
            scope.launch {
                // This check runs before any request. For example, baru "123456" with ulang
                // "123457", or baru "12345", sets the error and returns without calling the
                // server.
                if (baru.length != 6 || baru != ulang) { error = "PIN baru harus 6 digit dan ulangi PIN sama."; return@launch }
                runCatching {
                    // pin_lama and password are always in the body, even when their fields are
                    // hidden. In that case they carry whatever the state holds, which is empty
                    // unless typed earlier.
                    val res = ApiClient.api.akunPost(ApiClient.authHeader(), "pin", mapOf("pin_lama" to lama, "password" to password, "pin_baru" to baru))
                    if (!res.ok) throw Exception(res.error ?: "Gagal")
                    info = "PIN dompet tersimpan."
                    // Setting punya makes the old-PIN field appear for the next change without
                    // reloading the profile. All four inputs are cleared so the PIN values do not
                    // stay in state.
                    punya = true
                    lama = ""; password = ""; baru = ""; ulang = ""
                }.onFailure { error = it.message }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Simpan PIN") }
    }
}

/**
 * Shows the current and pending account email and submits a new address. The response decides
 * whether the change applies at once or waits for activation.
 */
@Composable
fun EmailAkunScreen() {
    var email by remember { mutableStateOf("") }
    var baru by remember { mutableStateOf("") }
    var pending by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var info by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // orEmpty turns a missing object or key into an empty string, so the screen shows the dash and
    // hides the pending line.
    LaunchedEffect(Unit) {
        runCatching {
            val res = ApiClient.api.akunProfil(ApiClient.authHeader())
            val obj = res.data.asObjOrNull()
            email = obj?.str("email").orEmpty()
            pending = obj?.str("email_pending").orEmpty()
        }.onFailure { error = it.message }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A blank current email is shown as a dash. The pending line below appears only when the
        // pending value is non-blank.
        Text("Email sekarang: ${email.ifBlank { "—" }}")
        if (pending.isNotBlank()) Text("Menunggu aktivasi: $pending", color = MaterialTheme.colorScheme.primary)
        error?.let { NfsMessage(it, true) }
        info?.let { NfsMessage(it, false) }
        OutlinedTextField(baru, { baru = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Email baru") }, singleLine = true)
        Button(onClick = {
            scope.launch {
                runCatching {
                    // The new address is sent as typed, with no local format check. The input is
                    // not cleared afterward, whether the call succeeds or fails.
                    val res = ApiClient.api.akunPost(ApiClient.authHeader(), "email", mapOf("email_baru" to baru))
                    if (!res.ok) throw Exception(res.error ?: "Gagal")
                    val obj = res.data.asObjOrNull()
                    // A missing langsung_aktif flag counts as false. It selects both this message
                    // and which of the two fields takes the submitted address.
                    info = if (obj?.bool("langsung_aktif") == true) "Email sudah diperbarui." else "Cek email baru untuk kode aktivasi."
                    // The current or pending email is set locally from the submitted value rather
                    // than read back from the profile.
                    if (obj?.bool("langsung_aktif") == true) email = baru else pending = baru
                }.onFailure { error = it.message }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Kirim link aktivasi") }
    }
}
