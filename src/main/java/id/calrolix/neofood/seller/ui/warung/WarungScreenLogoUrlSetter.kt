/*
 * Holds the logoUrl state and overwrites it with whatever string the callback receives.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

class WarungScreenLogoUrlSetter(
    private val logoUrl: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { logoUrl.value = value }
}
