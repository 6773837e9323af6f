package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that stores each string it receives in jenis.
 */
fun WarungJenisSetter(jenis: MutableState<String>) = { v: String -> jenis.value = v }
