/*
 * Accepts a Boolean and ignores it, so invoking it does nothing.
 */
package id.calrolix.neofood.seller.ui.warung

internal object ApplyTokoSkipCod : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {}
}
