/*
 * Writes each Boolean it is invoked with into bebasPph, so readers of that state recompose.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltBebasPphSetter(private val bebasPph: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(value: Boolean) { bebasPph.value = value } }
