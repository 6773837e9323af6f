/*
 * Builds a click handler that marks a RekeningRow as selected and copies its bank, nomor and nama
 * into the form; typing in any field afterwards clears selectedRek again.
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun SelectRekeningAction(
    row: RekeningRow,
    selectedRek: MutableState<Int?>,
    setBank: MutableState<String>,
    setNoRek: MutableState<String>,
    setNamaRek: MutableState<String>,
): () -> Unit = {
    selectedRek.value = row.id
    setBank.value = row.bank
    setNoRek.value = row.nomor
    setNamaRek.value = row.nama
}
