/*
 * Acts as a (String) -> Unit callback that stores every received text in keteranganLibur,
 * replacing the old value.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltKeteranganLiburSetter(private val keteranganLibur: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { keteranganLibur.value = value } }
