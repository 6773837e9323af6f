/*
 * Builds the trailing content lambda for the auth submit button, reading the loading, registration
 * and mode states through isLoading, isDaftar and mode. While loading it shows a small spinner;
 * otherwise it shows one of three labels.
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

internal fun AuthSubmitButtonLabel(
    loadingState: MutableState<Boolean>,
    daftarState: MutableState<Boolean>,
    modeState: MutableState<String>,
): @Composable RowScope.() -> Unit = {
    if (isLoading(loadingState)) {
        // Only the height is fixed at 18.dp, keeping the spinner small inside the button row.
        CircularProgressIndicator(
            modifier = Modifier.height(18.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
    } else {
        Text(
            if (isDaftar(daftarState)) {
                "Daftar & kirim OTP"
            } else if (mode(modeState) == "email") {
                "Masuk"
            } else {
                "Kirim OTP"
            },
        )
    }
}
