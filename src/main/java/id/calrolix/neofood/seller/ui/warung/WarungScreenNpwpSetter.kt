/*
 * Holds the npwp state and overwrites it with each received string.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenNpwpSetter(
    private val npwp: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { npwp.value = value }
}
