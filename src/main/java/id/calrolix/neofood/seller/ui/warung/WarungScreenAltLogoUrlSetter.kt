/*
 * Writes each string it is invoked with into the logoUrl MutableState.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltLogoUrlSetter(private val logoUrl: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { logoUrl.value = value } }
