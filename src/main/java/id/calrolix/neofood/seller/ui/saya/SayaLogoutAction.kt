/*
 * Logs the seller out as a zero-argument callback, launching a coroutine that asks the server to
 * log out, clears the stored token and then calls onLogout.
 */
package id.calrolix.neofood.seller.ui.saya

import id.calrolix.neofood.seller.NeoFoodSellerApp
import id.calrolix.neofood.seller.data.ApiClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SayaLogoutAction(
    private val scope: CoroutineScope,
    private val onLogout: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // Server-side logout is best effort; the local token is cleared regardless.
            runCatching { ApiClient.api.logout(ApiClient.authHeader()) }
            NeoFoodSellerApp.instance.tokenStore.setToken(null)
            // Called only after setToken(null) returns, inside the same coroutine.
            onLogout()
        }
    }
}
