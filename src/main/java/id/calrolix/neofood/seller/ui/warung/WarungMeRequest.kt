/*
 * Builds a suspend lambda that calls the me endpoint with ApiClient's auth header and returns the
 * envelope.
 */
package id.calrolix.neofood.seller.ui.warung

import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.ApiEnvelope
import kotlinx.coroutines.CoroutineScope

fun warungMeRequest(): suspend CoroutineScope.() -> ApiEnvelope = api@{
    return@api ApiClient.api.me(ApiClient.authHeader())
}
