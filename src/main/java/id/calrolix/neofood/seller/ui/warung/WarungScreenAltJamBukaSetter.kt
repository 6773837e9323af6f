/*
 * Writes each string it is invoked with into the jamBuka MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltJamBukaSetter(private val jamBuka: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { jamBuka.value = value } }
