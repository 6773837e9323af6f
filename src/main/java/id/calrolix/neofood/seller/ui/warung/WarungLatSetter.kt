package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string it receives in lat.
 */
fun WarungLatSetter(lat: MutableState<String>) = { v: String -> lat.value = v }
