/*
 * Holds the deskripsi state and overwrites it with whatever string the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenDeskripsiSetter(
    private val deskripsi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { deskripsi.value = value }
}
