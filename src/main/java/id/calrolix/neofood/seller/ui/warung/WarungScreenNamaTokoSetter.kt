/*
 * Holds the namaToko state and overwrites it with whatever string the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenNamaTokoSetter(
    private val namaToko: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { namaToko.value = value }
}
