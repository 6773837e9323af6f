package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string it receives in jamTutup.
 */
fun WarungJamTutupSetter(jamTutup: MutableState<String>) = { v: String -> jamTutup.value = v }
