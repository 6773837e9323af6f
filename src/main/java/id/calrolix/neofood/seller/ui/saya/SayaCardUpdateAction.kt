/*
 * Wraps a manual Play update check as a zero-argument callback that passes the context and the
 * update launcher to checkPlayUpdateManual.
 */
package id.calrolix.neofood.seller.ui.saya

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState

import id.calrolix.neofood.seller.ui.update.checkPlayUpdateManual

internal class SayaCardUpdateAction(
    private val context: Context,
    private val updateLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    private val updateMsg: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        // Each message the check reports replaces updateMsg, so it holds only the latest one.
        checkPlayUpdateManual(context, updateLauncher) { updateMsg.value = it }
    }
}
