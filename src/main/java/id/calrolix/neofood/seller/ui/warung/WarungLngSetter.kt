package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string it receives in lng.
 */
fun WarungLngSetter(lng: MutableState<String>) = { v: String -> lng.value = v }
