/*
 * Chooses the root screen after a session check and overlays the in-app update banner at the
 * bottom. loadSession reads the stored token on the IO dispatcher, asks the server through me
 * whether the account has a toko, and requests an FCM token to register. It writes the outcome
 * into three shared states. ready gates all rendering, loggedIn picks AuthScreen or MainShell, and
 * hasToko is handed to MainShell.
 */
package id.calrolix.neofood.seller

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.messaging.FirebaseMessaging
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.bool
import id.calrolix.neofood.seller.ui.auth.AuthScreen
import id.calrolix.neofood.seller.ui.nav.MainShell
import id.calrolix.neofood.seller.ui.update.InAppUpdateHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Konten root: cek session, lalu tampilkan AuthScreen atau MainShell,
 * dengan banner in-app update di atasnya.
 */

@Composable
internal fun MainContent(activity: MainActivity) {
    Box(modifier = Modifier.fillMaxSize()) {
        val loggedIn = remember { mutableStateOf(false) }
        val hasToko = remember { mutableStateOf(false) }
        val ready = remember { mutableStateOf(false) }

        val scope = rememberCoroutineScope()

        val notifPermLauncher =
            rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestPermission(),
            ) { _ -> /* silent */ }

        // Keyed on loggedIn, so this runs again on every change of that value. It asks for the
        // permission only when the value is true and on API 33 or higher, and the result is
        // ignored.
        LaunchedEffect(loggedIn.value) {
            if (loggedIn.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notifPermLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Cek session: token lokal, status toko dari server, lalu registrasi token FCM
        suspend fun loadSession() {
            // Any exception from reading the token is treated as having no token.
            val token = withContext(Dispatchers.IO) {
                runCatching { NeoFoodSellerApp.instance.tokenStore.getToken() }.getOrNull()
            }
            loggedIn.value = !token.isNullOrBlank()
            // A null or blank token skips the server call and shows AuthScreen right away.
            if (!loggedIn.value) {
                ready.value = true
                return
            }

            try {
                val env = withContext(Dispatchers.IO) { ApiClient.api.me(ApiClient.authHeader()) }
                if (env.ok) {
                    val d = env.data.asObjOrNull()
                    hasToko.value = d?.bool("has_toko") ?: false
                } else {
                    // When the server answers with ok false, the stored token is cleared and the
                    // user is sent back to AuthScreen.
                    NeoFoodSellerApp.instance.tokenStore.setToken(null)
                    loggedIn.value = false
                    hasToko.value = false
                }
            } catch (_: Throwable) {
                // A thrown error, such as a network failure, keeps the session and sets hasToko to
                // true, so MainShell shows with the toko assumed present.
                hasToko.value = true
            }
            // Rechecked because the ok-false branch above may have logged the user out.
            if (loggedIn.value) {
                try {
                    // Registration is fire-and-forget and its result is discarded. It runs in the
                    // composition scope, which is cancelled when MainContent leaves composition.
                    FirebaseMessaging.getInstance().token
                        .addOnSuccessListener { fcmToken ->
                            scope.launch(Dispatchers.IO) {
                                runCatching {
                                    ApiClient.api.fcmRegister(
                                        ApiClient.authHeader(),
                                        mapOf(
                                            "token" to fcmToken,
                                            "platform" to "android",
                                            "app_id" to BuildConfig.APPLICATION_ID,
                                            "app_vn" to BuildConfig.VERSION_NAME,
                                            "app_vc" to BuildConfig.VERSION_CODE,
                                        ),
                                    )
                                }
                            }
                        }
                } catch (_: Throwable) {}
            }
            // Set once the FCM listener is attached, without waiting for registration to finish.
            ready.value = true
        }

        LaunchedEffect(Unit) {
            loadSession()
        }

        // Until the check finishes, the Box stays empty, and this includes the update host.
        if (!ready.value) return@Box

        if (!loggedIn.value) {
            // After login, the whole session check runs again, which refreshes hasToko from the
            // server.
            AuthScreen(onAuthed = {
                scope.launch {
                    loadSession()
                }
            })
        } else {
            MainShell(
                hasToko = hasToko.value,
                onLoggedOut = { loggedIn.value = false; hasToko.value = false },
                onSetupCompleted = { hasToko.value = true },
                // Permintaan membuka tab Pesanan dari Activity.
                openPesanan = activity.openPesanan.value,
                onPesananOpened = { activity.openPesanan.value = false },
            )
        }

        // ─── In-app update host ────────────────────
        //
        // Di-render PALING AKHIR supaya banner overlay di atas
        // konten, dengan padding bawah 72dp.
        InAppUpdateHost(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 72.dp),
        )
    }
}
