/*
 * Returns a lambda that stores each string it receives in alamat.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

fun WarungAlamatSetter(alamat: MutableState<String>) = { v: String -> alamat.value = v }
