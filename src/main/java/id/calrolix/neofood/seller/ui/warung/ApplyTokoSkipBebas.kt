package id.calrolix.neofood.seller.ui.warung

// No-op callback that ignores the toggled value.
internal object ApplyTokoSkipBebas : (Boolean) -> Unit {
    /**
     * A single shared instance serves every caller, and each toggled value is discarded.
     */
    override fun invoke(it: Boolean) {}
}
