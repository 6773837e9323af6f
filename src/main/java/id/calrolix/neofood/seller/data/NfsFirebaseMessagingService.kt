/*
 * Handles Firebase Cloud Messaging for the seller app in two ways. A refreshed device token is
 * registered with the back end only when a login token is stored. Each incoming message is shown
 * as a high-priority notification that opens MainActivity on the orders view. The companion object
 * builds the custom sound URI and recreates the notification channels, and both the service and
 * other callers use it.
 */
package id.calrolix.neofood.seller.data

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import id.calrolix.neofood.seller.BuildConfig
import id.calrolix.neofood.seller.MainActivity
import id.calrolix.neofood.seller.NeoFoodSellerApp
import id.calrolix.neofood.seller.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Notifikasi pesanan NeoFood Seller dengan suara NeoShop dan getar.
 */
class NfsFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The registration runs in a new IO scope that is not tied to the service, so the callback
        // returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            val authToken = NeoFoodSellerApp.instance.tokenStore.getToken() ?: return@launch
            try {
                // Any failure, including network errors, is swallowed, so this token is simply not
                // registered until the next refresh.
                ApiClient.api.fcmRegister(
                    "Bearer $authToken",
                    mapOf(
                        "token" to token,
                        "platform" to "android",
                        "app_id" to BuildConfig.APPLICATION_ID,
                        "action" to "register",
                        "app_vn" to BuildConfig.VERSION_NAME,
                        "app_vc" to BuildConfig.VERSION_CODE
                    )
                )
            } catch (_: Throwable) {
                // Kegagalan registrasi diabaikan.
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The title is taken from the notification payload first, then data["title"], then a fixed
        // text. The body falls back through notification, data["body"] and data["message"].
        val title = message.notification?.title ?: message.data["title"] ?: "Pesanan NeoFood"
        val body = message.notification?.body
            ?: message.data["body"]
            ?: message.data["message"]
            ?: "Ada pesanan yang perlu diproses"
        showOrderNotification(title, body)
    }

    private fun showOrderNotification(title: String, body: String) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureChannels(this)
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(MainActivity.EXTRA_OPEN_PESANAN, true)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, whose extras are replaced by the latest. FLAG_IMMUTABLE is required on
        // newer Android versions.
        val pi = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val soundUri = voiceUri(this)
        // Sound, vibration and priority set here only take effect below Android O; from O on, the
        // CHANNEL_ORDERS settings govern them.
        val notif = NotificationCompat.Builder(this, CHANNEL_ORDERS)
            .setSmallIcon(R.drawable.ic_stat_nfs)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(soundUri)
            .setVibrate(longArrayOf(0, 160, 80, 160, 80, 240))
            .setContentIntent(pi)
            .build()
        // The millisecond clock is far beyond the Int range, so the modulo keeps the id
        // non-negative before toInt. Each notification then gets its own id and does not replace
        // the previous one.
        nm.notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notif)
    }

    companion object {
        const val CHANNEL_PORTAL = "calrolix_voice_v4"
        const val CHANNEL_ORDERS = "nfs_orders_voice_v1"
        const val CHANNEL_ID = CHANNEL_ORDERS

        fun voiceUri(context: Context): Uri = Uri.parse(
            "android.resource://${context.packageName}/${R.raw.voice_neoshop}"
        )

        fun ensureChannels(context: Context) {
            // Channels exist only from Android O, so older versions return here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val sound = voiceUri(context)
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            // Hapus channel lama sebelum membuat channel baru.
            try { nm.deleteNotificationChannel("nfs_orders") } catch (_: Throwable) {}
            // A channel's sound cannot change after creation, so the sound lives on the new
            // channel ids. Deleting the older ids keeps them from lingering beside the new ones.
            try { nm.deleteNotificationChannel("calrolix_voice_v3") } catch (_: Throwable) {}
            createChannel(nm, sound, attrs, CHANNEL_ORDERS, "Pesanan NeoFood", "Pesanan masuk — suara NeoShop + getar")
            createChannel(nm, sound, attrs, CHANNEL_PORTAL, "NeoShop Notifikasi", "Suara NeoShop + getar untuk info & pesanan (bukan ringtone HP)")
        }

        /**
         * Recreating an existing id keeps its original sound and importance.
         */
        private fun createChannel(nm: NotificationManager, sound: Uri, attrs: AudioAttributes, id: String, name: String, desc: String) {
            NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH).apply {
                description = desc
                enableVibration(true)
                setSound(sound, attrs)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                nm.createNotificationChannel(this)
            }
        }
    }
}
