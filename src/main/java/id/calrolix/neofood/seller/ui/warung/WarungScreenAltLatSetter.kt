/*
 * Writes each string it is invoked with into the lat MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltLatSetter(private val lat: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { lat.value = value } }
