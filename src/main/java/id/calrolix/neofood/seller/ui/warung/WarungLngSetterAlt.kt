package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string in lng, like WarungLngSetter.
 */
fun WarungLngSetterAlt(lng: MutableState<String>) = { v: String -> lng.value = v }
