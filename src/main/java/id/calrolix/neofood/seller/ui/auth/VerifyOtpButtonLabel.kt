/*
 * Composable button content that shows an 18 dp, 2 dp-stroke progress spinner in the onPrimary
 * colour while loading is true, and the text "Masuk" otherwise.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class VerifyOtpButtonLabel(
    private val loading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading loading.value here means the label recomposes whenever loading changes.
        if (loading.value) {
            CircularProgressIndicator(
                Modifier.height(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else Text("Masuk")
    }
}
