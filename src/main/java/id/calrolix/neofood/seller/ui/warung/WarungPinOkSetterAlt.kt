package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Returns a lambda that writes each Boolean into pinOk, like WarungPinOkSetter.
 */
fun WarungPinOkSetterAlt(pinOk: MutableState<Boolean>) = { v: Boolean -> pinOk.value = v }
