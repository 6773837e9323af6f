/*
 * Accepts a String and discards it, so invoking it has no effect.
 */
package id.calrolix.neofood.seller.ui.warung

internal object ApplyTokoSkipLogo : (String) -> Unit {
    override fun invoke(v: String) {}
}
