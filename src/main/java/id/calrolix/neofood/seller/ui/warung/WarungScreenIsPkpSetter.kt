/*
 * Holds the isPkp state and overwrites it with whatever Boolean the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenIsPkpSetter(
    private val isPkp: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { isPkp.value = value }
}
