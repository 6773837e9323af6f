/*
 * Checks for and applies app updates through two channels: Google Play in-app updates via
 * AppUpdateManager, and, as a fallback, a JSON version file from an update server plus a direct
 * APK download. InAppUpdateHost runs checkForUpdate once when it is composed and again on every
 * resume. checkForUpdate prefers a Play flow and hands off to considerServerUpdate when Play
 * offers nothing or the Play query fails. checkPlayUpdateManual is the user-triggered path and
 * reaches the same server download directly. Network work runs on plain background threads, and
 * messages, intents, snackbars and state writes are posted back to the main looper.
 */
package id.calrolix.neofood.seller.ui.update

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import id.calrolix.neofood.seller.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Used when the version file has no apkUrl or a blank one, and when a caller passes a blank URL to
 * downloadAndInstall.
 */
private const val APK_FALLBACK = "https://updates-primary.example/client/downloads/NeoFoodSeller.apk"
/**
 * Tried in list order by fetchRemoteVersion; the second URL is read only when the first gives no
 * usable version.
 */
private val VERSION_URLS = listOf(
    "https://updates-primary.example/client/downloads/neofood-seller-apk-version.json",
    "https://updates-mirror.example/client/downloads/neofood-seller-apk-version.json",
)

/** System property `nfs.update.base`, when set, replaces the update servers' host part. */
private fun updateUrl(url: String): String =
    System.getProperty("nfs.update.base")?.let { url.replace(Regex("^https://updates-(primary|mirror)\\.example/"), it) } ?: url

/**
 * Blocking network call, so it must run off the main thread. It returns the first endpoint's
 * version whose versionCode is positive, or null when every endpoint fails. An HTTP error, a
 * timeout, unparsable JSON or a missing or zero versionCode all count as failure, and the next URL
 * is then tried.
 */
private fun fetchRemoteVersion(): RemoteVer? {
    val client = OkHttpClient.Builder().callTimeout(12, TimeUnit.SECONDS).build()
    for (url in VERSION_URLS.map(::updateUrl)) {
        val result = runCatching {
            // Appends a millisecond timestamp as a `_` query parameter, using `&` when the URL
            // already has a query, so caches cannot serve an old version file.
            val bust = "$url${if (url.contains('?')) "&" else "?"}_=${System.currentTimeMillis()}"
            val req = Request.Builder().url(bust).header("Cache-Control", "no-cache").build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                // A null body becomes an empty string, which JSONObject rejects by throwing;
                // runCatching turns that into null.
                val json = JSONObject(resp.body?.string().orEmpty())
                val code = json.optInt("versionCode", 0)
                val name = json.optString("versionName", "")
                // optString returns the fallback only when the key is absent, so ifBlank also
                // covers a key that is present but empty.
                val apkUrl = json.optString("apkUrl", APK_FALLBACK).ifBlank { APK_FALLBACK }
                // A versionCode of 0, whether missing or explicit, makes this endpoint unusable.
                if (code > 0) RemoteVer(code, name, apkUrl) else null
            }
        }.getOrNull()
        if (result != null) return result
    }
    return null
}

/**
 * The authority must match a FileProvider declared in the manifest, or getUriForFile throws. The
 * read-URI grant lets the installer open the cached APK.
 */
private fun launchInstaller(context: Context, file: File) {
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    context.startActivity(
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        },
    )
}

/** Downloads the APK update and launches the package installer. */
internal fun downloadAndInstall(
    context: Context,
    apkUrl: String,
    onMessage: (String) -> Unit,
) {
    // Any mirror host is rewritten to the primary host before updateUrl runs, so a set
    // `nfs.update.base` replaces both. A blank apkUrl falls back to APK_FALLBACK.
    val url = updateUrl(apkUrl.ifBlank { APK_FALLBACK }.replace("https://updates-mirror.example/", "https://updates-primary.example/"))
    // All work, including the permission check, runs on a new thread. Results reach onMessage and
    // startActivity only through mainHandler.
    Thread {
        val mainHandler = Handler(Looper.getMainLooper())
        fun say(msg: String) = mainHandler.post { onMessage(msg) }

        // From Android O onward, installing an APK needs the per-app unknown-sources permission.
        // Without it, nothing is downloaded: the settings screen opens and the user has to start
        // the update again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            say("Izinkan pemasangan dari NeoFood Seller, lalu ketuk Cek pembaruan lagi.")
            mainHandler.post {
                runCatching {
                    context.startActivity(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
            return@Thread
        }

        say("Mengunduh pembaruan…")
        val outcome = runCatching {
            // The 180-second call timeout covers the whole download, while the version check uses
            // 12 seconds.
            val client = OkHttpClient.Builder().callTimeout(180, TimeUnit.SECONDS).build()
            client.newCall(Request.Builder().url(url).header("Cache-Control", "no-cache").build())
                .execute()
                .use { resp ->
                    check(resp.isSuccessful) { "HTTP ${resp.code}" }
                    // The same file name is reused, so each download overwrites the previous APK
                    // in the cache directory.
                    val dir = File(context.cacheDir, "updates").apply { mkdirs() }
                    val out = File(dir, "NeoFoodSeller-update.apk")
                    // A null body yields null here and reaches error(). copyTo's byte count is
                    // never null, so a real body always passes the elvis.
                    resp.body?.byteStream()?.use { input -> FileOutputStream(out).use { input.copyTo(it) } }
                        ?: error("berkas kosong")
                    // A file under 1,000,000 bytes is rejected as a failed download.
                    check(out.length() >= 1_000_000) { "berkas rusak" }
                    out
                }
        }
        // On success the installer is launched. Any failure (non-2xx status, empty body, short
        // file or I/O error) instead sends the user to the Play Store.
        outcome.onSuccess { file ->
            say("Pembaruan siap. Konfirmasi pemasangan.")
            mainHandler.post { runCatching { launchInstaller(context, file) } }
        }.onFailure {
            say("Gagal mengunduh. Buka Play Store.")
            mainHandler.post { openPlayStore(context) }
        }
    }.start()
}

/**
 * First tries the Play Store app. If startActivity throws, for example because no such app is
 * installed, it opens the web listing instead; a failure there is ignored.
 */
private fun openPlayStore(context: Context) {
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=id.calrolix.neofood.seller"))
        .setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (runCatching { context.startActivity(market) }.isFailure) {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=id.calrolix.neofood.seller"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity. It returns null
 * when the chain ends at a context that is neither.
 */
private fun android.content.Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Update host: Play Core first, download of the APK from the update server otherwise.
 *
 * @param snackbarHostState optional sink for user-visible status; defaults to a private
 * snackbar host so callers without their own [SnackbarHostState] still get feedback.
 */
@Composable
fun InAppUpdateHost(
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
) {
    val context = LocalContext.current
    // Recomputed only when the context changes; it stays null when the composable is not hosted in
    // an Activity, and startUpdate then does nothing.
    val activity = remember(context) { context.findActivity() }
    val appUpdateManager = remember(context) { AppUpdateManagerFactory.create(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // Remembered for the host's lifetime, so the automatic server download is offered at most once
    // while this host stays composed.
    val fallbackPrompted = remember { mutableStateOf(false) }
    // The result callback is empty; a Play flow's outcome is seen only through the install
    // listener and the resume recheck.
    val startForResult = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}

    // Covers Play's flexible updates: once the background download finishes, completeUpdate
    // installs it. The listener is removed when the manager changes or the host leaves
    // composition.
    DisposableEffect(appUpdateManager) {
        val listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
        }
        appUpdateManager.registerListener(listener)
        onDispose { appUpdateManager.unregisterListener(listener) }
    }
    // The full check runs once per composition; resume checks below pass resumeOnly.
    LaunchedEffect(Unit) {
        checkForUpdate(appUpdateManager, context, activity, startForResult, fallbackPrompted, scope, snackbarHostState)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, appUpdateManager) {
        // Adding the observer while the lifecycle is already resumed also delivers ON_RESUME, so a
        // resume-only check follows the first full check.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                checkForUpdate(
                    appUpdateManager,
                    context,
                    activity,
                    startForResult,
                    fallbackPrompted,
                    scope,
                    snackbarHostState,
                    resumeOnly = true,
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    SnackbarHost(hostState = snackbarHostState, modifier = modifier)
}

/**
 * Starts a Play update flow of the given type. It returns without starting one when no Activity
 * was found, and an exception from the flow is discarded.
 */
private fun startUpdate(
    activity: Activity?,
    manager: AppUpdateManager,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    info: AppUpdateInfo,
    type: Int,
) {
    if (activity == null) return
    try {
        manager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.newBuilder(type).build())
    } catch (e: Exception) {
    }
}

/**
 * Asks the update server for a newer build and, if there is one, announces it and starts the APK
 * download.
 */
private fun considerServerUpdate(
    fallbackPrompted: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    messageState: SnackbarHostState,
) {
    // Early exit, so no thread is spawned once the fallback has been shown.
    if (fallbackPrompted.value) return
    Thread {
        // Runs on its own thread because fetchRemoteVersion blocks. No version, or a version not
        // newer than this build, ends quietly.
        val remote = fetchRemoteVersion() ?: return@Thread
        if (remote.code <= BuildConfig.VERSION_CODE) return@Thread
        Handler(Looper.getMainLooper()).post {
            // Checked again on the main thread, because two checks may both pass the first test
            // before either sets the flag; only the first one to post proceeds.
            if (fallbackPrompted.value) return@post
            fallbackPrompted.value = true
            scope.launch {
                messageState.showSnackbar("Versi ${remote.name.ifBlank { remote.code.toString() }} tersedia")
            }
            // The empty callback drops downloadAndInstall's progress and error messages, so the
            // snackbar above is the only feedback.
            downloadAndInstall(context, remote.apkUrl) {}
        }
    }.start()
}

/**
 * Branch order matters. A finished Play download is installed first. A developer-triggered
 * immediate update already in progress is resumed even on resume checks. A new Play update is
 * started only on full checks, and the server fallback runs only when Play offers nothing.
 */
private fun checkForUpdate(
    manager: AppUpdateManager,
    context: Context,
    activity: Activity?,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    fallbackPrompted: MutableState<Boolean>,
    scope: CoroutineScope,
    messageState: SnackbarHostState,
    resumeOnly: Boolean = false,
) {
    manager.appUpdateInfo.addOnSuccessListener { info ->
        when {
            info.installStatus() == InstallStatus.DOWNLOADED -> manager.completeUpdate()
            info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ->
                startUpdate(activity, manager, launcher, info, AppUpdateType.IMMEDIATE)
            // IMMEDIATE is preferred over FLEXIBLE; when Play reports an update but allows neither
            // type, the store page is opened.
            !resumeOnly && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> when {
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ->
                    startUpdate(activity, manager, launcher, info, AppUpdateType.IMMEDIATE)
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ->
                    startUpdate(activity, manager, launcher, info, AppUpdateType.FLEXIBLE)
                else -> openPlayStore(context)
            }
            !resumeOnly -> considerServerUpdate(fallbackPrompted, scope, context, messageState)
        }
    }.addOnFailureListener {
        // A failed Play query, for example on an install that did not come from Play, goes
        // straight to the server check on full checks.
        if (!resumeOnly) considerServerUpdate(fallbackPrompted, scope, context, messageState)
    }
}

/**
 * Manual "check for update": queries Google Play and forwards any available update; if Play has
 * nothing but the update server is newer, downloads and launches the installer. [onMessage]
 * receives user-visible status.
 */
fun checkPlayUpdateManual(
    context: Context,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    onMessage: (String) -> Unit,
) {
    // Gives up early without an Activity in the context chain, since the Play flow needs one.
    if (context.findActivity() == null) {
        onMessage("Tidak bisa buka pembaruan dari layar ini")
        return
    }
    val manager = AppUpdateManagerFactory.create(context.applicationContext)
    Thread {
        // The server version is fetched first so that both the Play success and the Play failure
        // branches can use it.
        val remote = fetchRemoteVersion()
        // Worked example: a remote code of 57 against a build of 56 gives true; equal codes give
        // false and end in the up-to-date message.
        val serverNewer = remote != null && remote.code > BuildConfig.VERSION_CODE
        // Falls back to the numeric code when the name is blank, and to an empty string when there
        // is no remote version at all.
        val label = remote?.name?.ifBlank { remote.code.toString() }.orEmpty()
        Handler(Looper.getMainLooper()).post {
            manager.appUpdateInfo.addOnSuccessListener { info ->
                when {
                    info.installStatus() == InstallStatus.DOWNLOADED -> {
                        onMessage("Pembaruan sudah diunduh — memasang…")
                        manager.completeUpdate()
                    }
                    info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                        val type = when {
                            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> AppUpdateType.IMMEDIATE
                            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> AppUpdateType.FLEXIBLE
                            else -> null
                        }
                        // When Play reports an update but allows no type, or the flow fails to
                        // start, the APK comes from the server. A null remote passes an empty URL,
                        // which downloadAndInstall replaces with APK_FALLBACK.
                        if (type == null) {
                            onMessage("Pembaruan tersedia. Mengunduh…")
                            downloadAndInstall(context, remote?.apkUrl.orEmpty(), onMessage)
                        } else {
                            onMessage("Pembaruan ditemukan — membuka Google Play…")
                            runCatching { manager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.newBuilder(type).build()) }
                                .onFailure {
                                    onMessage("Gagal memulai pembaruan. Mengunduh dari server…")
                                    downloadAndInstall(context, remote?.apkUrl.orEmpty(), onMessage)
                                }
                        }
                    }
                    // Reached only when Play has no update and no downloaded one, so a newer
                    // server build is downloaded directly.
                    serverNewer -> {
                        onMessage("Versi $label tersedia. Mengunduh…")
                        downloadAndInstall(context, remote?.apkUrl.orEmpty(), onMessage)
                    }
                    // A null remote is reported as a connection problem even though Play answered.
                    remote == null -> onMessage("Cek pembaruan gagal. Periksa koneksi, lalu coba lagi.")
                    else -> onMessage("Aplikasi sudah versi terbaru")
                }
            }.addOnFailureListener {
                // Same decision as the last three branches above, used when the Play query itself
                // fails.
                when {
                    serverNewer -> {
                        onMessage("Versi $label tersedia. Mengunduh…")
                        downloadAndInstall(context, remote?.apkUrl.orEmpty(), onMessage)
                    }
                    remote == null -> onMessage("Cek pembaruan gagal. Periksa koneksi, lalu coba lagi.")
                    else -> onMessage("Aplikasi sudah versi terbaru")
                }
            }
        }
    }.start()
}
