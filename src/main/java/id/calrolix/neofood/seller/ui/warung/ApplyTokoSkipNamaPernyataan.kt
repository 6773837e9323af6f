package id.calrolix.neofood.seller.ui.warung

// No-op callback that ignores the entered text.
internal object ApplyTokoSkipNamaPernyataan : (String) -> Unit {
    /**
     * Entered text is dropped here, so typing through this callback never changes state.
     */
    override fun invoke(it: String) {}
}
