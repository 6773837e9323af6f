/*
 * Writes each string it is invoked with into the alamat MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltAlamatSetter(private val alamat: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { alamat.value = value } }
