package id.calrolix.neofood.seller.ui.update

/**
 * Used by InAppUpdate; data class equality compares code, name and apkUrl together.
 */
internal data class RemoteVer(val code: Int, val name: String, val apkUrl: String)
