/*
 * Acts as a (Boolean) -> Unit callback that stores every received value in bolehCod.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltBolehCodSetter(private val bolehCod: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(value: Boolean) { bolehCod.value = value } }
