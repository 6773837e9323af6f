/*
 * Writes each Boolean it is invoked with into the isPkp MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltIsPkpSetter(private val isPkp: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(value: Boolean) { isPkp.value = value } }
