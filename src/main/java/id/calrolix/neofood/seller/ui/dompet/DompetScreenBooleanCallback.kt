package id.calrolix.neofood.seller.ui.dompet

// No-op callback; the value is ignored.
object DompetScreenBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
