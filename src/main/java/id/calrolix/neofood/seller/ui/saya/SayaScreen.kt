/*
 * Shows the seller's shop card, an optional update message, an update-check button and a logout
 * button inside one scrolling column. A one-time effect fetches the shop record and writes its
 * fields into six remembered state holders. The card content object holds those same holders, so
 * it recomposes when the fetch lands. Until then it renders from the initial empty strings and
 * false flags. The update and logout actions are each built once with remember, capturing the
 * context, launcher, message state, scope and logout callback.
 */
package id.calrolix.neofood.seller.ui.saya

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.data.str
import id.calrolix.neofood.seller.ui.components.NfsCardBorder
import id.calrolix.neofood.seller.ui.components.NfsCardShape
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.format.jenisUsahaLabel
import id.calrolix.neofood.seller.ui.warung.intSafeId

/** Tab Saya: kartu warung dari server, cek pembaruan manual, dan keluar. */
@Composable
fun SayaScreen(onLogout: () -> Unit) {
    // Handed to the update action when that action is first created.
    val context = LocalContext.current
    // Scope bound to this composition; the logout action gets it, so work launched there is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Starts false and turns true only after a successful fetch with a positive id, so the card
    // first renders with punyaToko false.
    val punyaToko = remember { mutableStateOf(false) }
    val namaToko = remember { mutableStateOf("") }
    val jenis = remember { mutableStateOf("") }
    val buka = remember { mutableStateOf(false) }
    val jam = remember { mutableStateOf("") }
    val alamat = remember { mutableStateOf("") }
    // Null hides the message row; only the update action writes it.
    val updateMsg = remember { mutableStateOf<String?>(null) }
    // The result of the started intent sender goes to UpdateResultHandler, and the launcher itself
    // is passed to the update action below.
    val updateLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), UpdateResultHandler)

    // Data warung seperti WarungLoad: hanya objek dengan id_etalase positif dihitung warung aktif.
    LaunchedEffect(Unit) {
        // Any exception from the request or the parsing is dropped, so the holders keep their
        // previous values, which are initially empty and false.
        runCatching {
            // A data field that is not a JSON object ends the block early with no state change.
            val t = ApiClient.api.tokoGet(ApiClient.authHeader()).data.asObjOrNull() ?: return@runCatching
            namaToko.value = t.str("nama_tampilan")
            jenis.value = jenisUsahaLabel(t.str("jenis_usaha"))
            buka.value = !t.bool("tutup_sementara")
            // Blank times are dropped before joining. So "08:00" and "21:00" give "08:00–21:00",
            // an opening time alone gives "08:00", and two blanks give an empty string.
            jam.value = listOf(t.str("jam_buka"), t.str("jam_tutup")).filter { it.isNotBlank() }.joinToString("–")
            alamat.value = t.str("alamat_maps")
            // Written last, so if an earlier line throws, punyaToko stays false even though some
            // text holders may already be filled.
            punyaToko.value = t.intSafeId() > 0
        }
    }

    // Zero content insets mean the Scaffold adds no system-bar padding; only the top-bar padding
    // in pad reaches the column.
    Scaffold(
        topBar = SayaScreenSlots.topBar,
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(), shape = NfsCardShape, border = NfsCardBorder(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                // remember keeps one SayaCardContent per composition; it holds the state holders
                // rather than their values, so later writes from the effect still show.
                with(remember { SayaCardContent(punyaToko, namaToko, jenis, buka, jam, alamat) }) { Content() }
            }
            // Rendered only after the update action has stored a non-null message.
            updateMsg.value?.let { NfsMessage(it, false) }
            OutlinedButton(
                onClick = remember { SayaCardUpdateAction(context, updateLauncher, updateMsg) },
                modifier = Modifier.fillMaxWidth(), content = SayaScreenSlots.cekPembaruanLabel,
            )
            // Built once with remember; the action receives the composition scope and the caller's
            // logout callback.
            Button(
                onClick = remember { SayaLogoutAction(scope, onLogout) },
                modifier = Modifier.fillMaxWidth(), content = SayaScreenSlots.keluarLabel,
            )
        }
    }
}
