/*
 * Holds the namaPernyataan state and overwrites it with whatever string the callback receives,
 * unchanged.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenNamaPernyataanSetter(
    private val namaPernyataan: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { namaPernyataan.value = value }
}
