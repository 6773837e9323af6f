/*
 * Writes each Boolean it is invoked with into the tutup MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltTutupSetter(private val tutup: MutableState<Boolean>) : (Boolean) -> Unit { override fun invoke(value: Boolean) { tutup.value = value } }
