/*
 * Sets up process-wide state at startup by publishing itself as the static instance, building a
 * TokenStore, creating notification channels and adding a logging crash handler. Both instance and
 * tokenStore are lateinit, so reading either before onCreate throws.
 */
package id.calrolix.neofood.seller

import android.app.Application
import android.util.Log
import id.calrolix.neofood.seller.data.NfsFirebaseMessagingService
import id.calrolix.neofood.seller.data.TokenStore

class NeoFoodSellerApp : Application() {

    lateinit var tokenStore: TokenStore
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        tokenStore = TokenStore(this)

        // Pre-create notification channels.
        NfsFirebaseMessagingService.ensureChannels(this)

        // Diagnostics: print uncaught exceptions to logcat before propagating
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Log.e(TAG, "Uncaught on ${t.name}", e)
            // Handing the crash to the previously installed handler keeps the default crash
            // behaviour, and runCatching stops a failure there from escaping.
            runCatching { defaultHandler?.uncaughtException(t, e) }
        }
    }

    companion object {
        private const val TAG = "NeoFoodSeller"
        lateinit var instance: NeoFoodSellerApp
            private set
    }
}
