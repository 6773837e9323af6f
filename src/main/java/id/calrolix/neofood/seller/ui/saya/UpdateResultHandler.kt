/*
 * Supplies an activity result callback that ignores every result it receives.
 */
package id.calrolix.neofood.seller.ui.saya

import androidx.activity.result.ActivityResult

internal object UpdateResultHandler : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {}
}
