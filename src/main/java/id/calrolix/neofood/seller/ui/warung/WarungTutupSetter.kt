/*
 * Returns a lambda that writes each Boolean it receives into tutup.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

fun WarungTutupSetter(tutup: MutableState<Boolean>) = { v: Boolean -> tutup.value = v }
