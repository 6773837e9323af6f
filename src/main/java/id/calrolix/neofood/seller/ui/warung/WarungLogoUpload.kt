/*
 * Uploads the image behind a Uri as the shop logo and records the outcome in Compose state.
 */
package id.calrolix.neofood.seller.ui.warung

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.str

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadWarungLogo(
    context: Context, uri: Uri,
    logoUrl: MutableState<String>, error: MutableState<String?>,
) {
    // Any exception, including a non-ok response, goes to onFailure and sets error to its message,
    // and logoUrl stays unchanged.
    runCatching {
        // The Uri content is first copied to a cache file on the IO dispatcher, and the upload
        // part is built from that copy.
        val f = withContext(Dispatchers.IO) { copyUriToCache(context, uri, "logo") }
        val res = ApiClient.api.tokoLogo(ApiClient.authHeader(), ApiClient.filePart("logo", f))
        if (!res.ok) throw Exception(res.error ?: "Gagal unggah logo")
        // A missing or blank logo_url keeps the previous logoUrl instead of clearing it.
        res.data.asObjOrNull()?.str("logo_url").orEmpty()
            .ifBlank { logoUrl.value }.let { logoUrl.value = it }
        error.value = null
    }.onFailure { error.value = it.message }
}
