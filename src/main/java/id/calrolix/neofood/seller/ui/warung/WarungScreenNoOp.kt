/*
 * Supplies one shared () -> Unit instance whose invocation does nothing at all.
 */
package id.calrolix.neofood.seller.ui.warung

object WarungScreenNoOp : () -> Unit {
    override fun invoke() {}
}
