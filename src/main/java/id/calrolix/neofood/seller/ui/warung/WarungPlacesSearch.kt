/*
 * Searches places for q. A coordinate whose magnitude is at most 1e-5, such as 0.0, is sent as
 * null.
 */
package id.calrolix.neofood.seller.ui.warung

import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.ApiEnvelope

import kotlin.math.abs

internal suspend fun searchPlaces(q: String, la: Double?, ln: Double?): ApiEnvelope =
    ApiClient.api.placesSearch(ApiClient.authHeader(), q,
        la?.takeIf { abs(it) > 1e-5 }, ln?.takeIf { abs(it) > 1e-5 })
