package id.calrolix.neofood.seller.ui.warung

// No-op callback that ignores the toggled value.
internal object WarungScreenKtApplyTokoFields7 : (Boolean) -> Unit {
    /**
     * A single shared instance serves every caller, and each toggled value is discarded.
     */
    override fun invoke(it: Boolean) {}
}
