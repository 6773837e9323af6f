/*
 * Builds a change handler that writes typed text into noRek and clears selectedRek, detaching the
 * form from any chosen entry.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun NoRekInput(noRek: MutableState<String>, selectedRek: MutableState<Int?>): (String) -> Unit = { value ->
    noRek.value = value
    selectedRek.value = null
}
