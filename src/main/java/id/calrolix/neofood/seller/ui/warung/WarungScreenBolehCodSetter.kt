/*
 * Holds the bolehCod state and overwrites it with whatever Boolean the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenBolehCodSetter(
    private val bolehCod: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { bolehCod.value = value }
}
