package id.calrolix.neofood.seller.ui.update

/**
 * File-private; data class equality compares code, name and apkUrl together.
 */
private data class RemoteVer(val code: Int, val name: String, val apkUrl: String)
