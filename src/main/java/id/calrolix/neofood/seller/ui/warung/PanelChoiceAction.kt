/*
 * Click handler that writes its fixed kode into the shared panel state, so composables reading
 * panel recompose.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

private class PanelChoiceAction(
    private val kode: String,
    private val panel: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setPanel(panel, kode)
    }
}

private fun setPanel(panel: MutableState<String>, v: String) { panel.value = v }
