/*
 * Acts as a (String) -> Unit callback that stores every received text in namaPernyataan.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltNamaPernyataanSetter(private val namaPernyataan: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { namaPernyataan.value = value } }
