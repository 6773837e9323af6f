/*
 * Builds the menu's lazy-list content: each call emits one MenuListItemContent row per product in
 * items, and every row gets the same edit, wizard, coroutine-scope and error states.
 */
package id.calrolix.neofood.seller.ui.menu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MenuListItems(
    private val items: MutableState<List<ProdukItem>>,
    private val editItem: MutableState<ProdukItem?>,
    private val showWizard: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val error: MutableState<String?>,
) : Function1<LazyListScope, Unit> {
  override fun invoke(lazyColumn: LazyListScope) {
    val list = items.value
    // Keying by id keeps row state attached to its product when the list changes; duplicate ids
    // make the lazy list throw.
    lazyColumn.items(list, key = { it.id }) { item ->
      MenuListItemContent(item, editItem, showWizard, scope, items, error)
    }
  }
}
