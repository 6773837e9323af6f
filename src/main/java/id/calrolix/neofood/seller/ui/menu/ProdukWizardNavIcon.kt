/*
 * Draws the wizard's back arrow, which runs goBack with the close callback, step counter and error
 * state when tapped, the same call ProdukWizardBackAction makes.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ProdukWizardNavIcon(
    onClose: () -> Unit,
    step: MutableIntState,
    localError: MutableState<String?>,
) {
  // The back action is only rebuilt when the close callback changes
  val onClick = remember(onClose) { { goBack(onClose, step, localError) } }
  // Because onClick is remembered, the button gets the same lambda instance across recompositions
  // while onClose stays the same.
  IconButton(onClick = onClick) {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
  }
}
