/*
 * Writes each string it is invoked with into the npwp MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltNpwpSetter(private val npwp: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { npwp.value = value } }
