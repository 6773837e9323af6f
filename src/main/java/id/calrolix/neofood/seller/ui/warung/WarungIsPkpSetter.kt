package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that writes each Boolean it receives into isPkp.
 */
fun WarungIsPkpSetter(isPkp: MutableState<Boolean>) = { value: Boolean -> isPkp.value = value }
