/*
 * Composable toolbar action that shares the selection, detail, error and info states with
 * PesananDetailClear and hands them to it as the click handler.
 */
package id.calrolix.neofood.seller.ui.pesanan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PesananBackButton(
    private val selected: MutableState<Int?>,
    private val detail: MutableState<PesananDetail?>,
    private val error: MutableState<String?>,
    private val info: MutableState<String?>,
) {

    // Shown only while an order is open; clicking goes back to the list.
    @Composable
    operator fun invoke() {
        if (selected.value != null) {
            // remember keeps one handler instance across recompositions; because the handler nulls
            // selected, this branch turns false and the button removes itself after one click.
            IconButton(onClick = remember { PesananDetailClear(selected, detail, error, info) }) {
                // A null contentDescription leaves the icon without an accessibility label.
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        }
    }
}
