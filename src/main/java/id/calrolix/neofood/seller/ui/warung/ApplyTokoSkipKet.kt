/*
 * Accepts a String and discards it, so invoking it has no effect.
 */
package id.calrolix.neofood.seller.ui.warung

internal object ApplyTokoSkipKet : (String) -> Unit {
    override fun invoke(v: String) {}
}
