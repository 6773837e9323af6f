package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Buka thread yang dipilih.
 */
fun WarungThreadSelector(
    threadId: MutableIntState,
    threadNama: MutableState<String>,
    panel: MutableState<String>
) = { id: Int, nama: String ->
    threadId.intValue = id
    threadNama.value = nama
    panel.value = "thread"
}
