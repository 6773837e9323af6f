/*
 * Acts as a (String) -> Unit callback that stores every received text in namaToko.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltNamaTokoSetter(private val namaToko: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { namaToko.value = value } }
