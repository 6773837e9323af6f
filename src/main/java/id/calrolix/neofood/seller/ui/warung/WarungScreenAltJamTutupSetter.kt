/*
 * Acts as a (String) -> Unit callback that stores every received text in jamTutup.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenAltJamTutupSetter(private val jamTutup: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { jamTutup.value = value } }
