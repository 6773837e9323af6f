/*
 * Builds a change handler that writes typed text into namaRek and clears selectedRek, so the form
 * no longer claims a saved entry.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun NamaRekInput(namaRek: MutableState<String>, selectedRek: MutableState<Int?>): (String) -> Unit = { value ->
    namaRek.value = value
    selectedRek.value = null
}
