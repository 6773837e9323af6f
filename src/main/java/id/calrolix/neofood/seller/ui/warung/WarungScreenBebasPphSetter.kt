/*
 * Holds the bebasPph state and overwrites it with whatever Boolean the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenBebasPphSetter(
    private val bebasPph: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { bebasPph.value = value }
}
