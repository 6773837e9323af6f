/*
 * Builds a change handler that stores the typed bank text and clears the selected saved account.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun BankInput(bank: MutableState<String>, selectedRek: MutableState<Int?>): (String) -> Unit = { value ->
    bank.value = value
    selectedRek.value = null
}
