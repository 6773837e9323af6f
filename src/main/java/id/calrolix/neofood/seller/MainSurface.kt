/*
 * Fills the screen with an nfsCream Material Surface and renders MainContent inside it, passing
 * the activity through.
 */
package id.calrolix.neofood.seller

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.calrolix.neofood.seller.ui.theme.nfsCream

/**
 * Surface root — wrapper Surface dengan background `nfsCream`.
 */
@Composable
internal fun MainSurface(activity: MainActivity) {
    Surface(modifier = Modifier.fillMaxSize(), color = nfsCream) {
        MainContent(activity = activity)
    }
}
