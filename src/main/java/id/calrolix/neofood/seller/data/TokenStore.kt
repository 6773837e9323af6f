/*
 * Keeps the session's access token and OTP challenge in one shared preferences DataStore, offering
 * a live token stream plus one-shot reads and writes.
 */
package id.calrolix.neofood.seller.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate, so every TokenStore reads and writes the same "nfs_session" file.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "nfs_session")

class TokenStore(private val context: Context) {

    internal val keyToken = stringPreferencesKey("access_token")
    internal val keyChallenge = stringPreferencesKey("otp_challenge")

    // Emits the stored token on each change, or null once it is removed.
    val tokenFlow: Flow<String?> =
        context.dataStore.data.map { prefs ->
            prefs[keyToken]
        }

    // Takes one snapshot, not a subscription.
    suspend fun getToken(): String? =
        context.dataStore.data.first()[keyToken]

    // A null or blank token deletes the key, so reads return null rather than a blank string.
    suspend fun setToken(token: String?) {
        context.dataStore.edit { prefs ->
            if (!token.isNullOrBlank()) prefs[keyToken] = token else prefs.remove(keyToken)
        }
    }

    // Follows the same clear-on-null-or-blank rule as setToken.
    suspend fun setChallenge(challenge: String?) {
        context.dataStore.edit { prefs ->
            if (!challenge.isNullOrBlank()) prefs[keyChallenge] = challenge else prefs.remove(keyChallenge)
        }
    }

    suspend fun getChallenge(): String? =
        context.dataStore.data.first()[keyChallenge]
}
