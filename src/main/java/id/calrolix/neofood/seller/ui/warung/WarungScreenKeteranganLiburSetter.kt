/*
 * Holds the keteranganLibur state and overwrites it with whatever string the callback receives,
 * unchanged.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenKeteranganLiburSetter(
    private val keteranganLibur: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { keteranganLibur.value = value }
}
