/*
 * Writes each string it is invoked with into the jenis MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltJenisSetter(private val jenis: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { jenis.value = value } }
