package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string it receives in jamBuka.
 */
fun WarungJamBukaSetter(jamBuka: MutableState<String>) = { v: String -> jamBuka.value = v }
