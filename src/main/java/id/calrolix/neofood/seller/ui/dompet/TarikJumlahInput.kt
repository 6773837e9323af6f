/*
 * Builds a change handler that keeps only digits, so input "1.500a" is stored in tarikJumlah as
 * "1500".
 */
package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun TarikJumlahInput(
    tarikJumlah: MutableState<String>,
): (String) -> Unit = { input ->
    tarikJumlah.value = input.filter { it.isDigit() }
}
