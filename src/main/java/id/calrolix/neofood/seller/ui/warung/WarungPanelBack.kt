package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

/**
 * Kembali dari thread ke daftar chat, dari panel lain ke home, dan hapus pesan error.
 */
fun WarungPanelBack(panel: MutableState<String>, error: MutableState<String?>) = {
    panel.value = if (panel.value == "thread") "chat" else "home"
    error.value = null
}
