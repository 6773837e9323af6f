/*
 * Validates the product form and then saves it in a coroutine through one multipart upload,
 * sharing Compose state holders with the wizard screen. invoke checks stock and the halal choice
 * synchronously. It then launches a coroutine that turns the main image and each variant image
 * into parts on the IO dispatcher, rejects variants for which varianPunyaFoto is false, and calls
 * produkSimpan. The result either calls onSaved, or writes the message to localError and passes it
 * to onError.
 */
package id.calrolix.neofood.seller.ui.menu

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import id.calrolix.neofood.seller.data.ApiClient

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

/**
 * Implementing () -> Unit lets an instance be passed directly wherever a no-argument click
 * callback is expected.
 */
internal class ProdukWizardSaveAction(
    private val scope: CoroutineScope,
    private val stok: MutableState<String>,
    private val localError: MutableState<String?>,
    private val statusHalal: MutableState<String>,
    private val step: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val isEdit: Boolean,
    private val edit: ProdukItem?,
    private val onSaved: () -> Unit,
    private val gambarUri: MutableState<Uri?>,
    private val context: Context,
    private val ukuranRows: MutableState<List<UkuranRow>>,
    private val nama: MutableState<String>,
    private val harga: MutableState<String>,
    private val kategori: MutableState<String>,
    private val onError: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
                // Only blankness is checked, so "0" passes, and the wizard step is left unchanged.
                if (stok.value.isBlank()) {
                    localError.value = "Isi jumlah stok dulu. Boleh 0 jika habis."
                    return
                }
                // Only these two exact strings pass; anything else, including an empty value,
                // moves the wizard to step 6.
                if (statusHalal.value != "halal" && statusHalal.value != "non_halal") {
                    localError.value = "Pilih pernyataan Halal atau Non-halal."
                    step.intValue = 6
                    return
                }
                scope.launch {
                    // loading is reset at the end on success and on handled failure; cancellation
                    // skips that reset because it is rethrown.
                    loading.value = true
                    localError.value = null
                    try {
                        val fotoPart: MultipartBody.Part? = gambarUri.value?.let { uri ->
                            withContext(Dispatchers.IO) { buildFotoPart(context, uri) }
                        }
                        // For edits, edit must be non-null; otherwise `!!` throws, and the catch
                        // below shows its message or "Gagal simpan".
                        val idPart = if (isEdit) ApiClient.textPart(edit!!.id.toString()) else null
                        // Indexes given to buildVarianPart count within this filtered list, so if
                        // the middle of three rows is blank, the last row gets index 1.
                        val filledUkuran = ukuranRows.value.filter { it.nilai.isNotBlank() }
                        if (filledUkuran.any { !varianPunyaFoto(it) }) {
                            // Throwing here sends the message through the same catch, so both
                            // localError and onError receive it.
                            throw Exception("Setiap varian wajib punya gambar produk.")
                        }
                        val ukuranJson = buildUkuranJson(filledUkuran)
                        // A null JSON result leaves ukuranPart null.
                        val ukuranPart = ukuranJson?.let { ApiClient.textPart(it) }
                        val fotoUkuranParts = mutableListOf<MultipartBody.Part>()
                        filledUkuran.forEachIndexed { idx, row ->
                            val ukuranFoto = row.fotoUri?.let { uri ->
                                withContext(Dispatchers.IO) {
                                    buildVarianPart(idx, context, uri)
                                }
                            }
                            if (ukuranFoto != null) {
                                fotoUkuranParts += ukuranFoto
                            }
                        }
                        // idPart, ukuranPart and fotoPart may be null here.
                        val res = ApiClient.api.produkSimpan(
                            ApiClient.authHeader(),
                            ApiClient.textPart(nama.value.trim()),
                            ApiClient.textPart(harga.value),
                            ApiClient.textPart(stok.value),
                            ApiClient.textPart(kategori.value.trim()),
                            ApiClient.textPart(statusHalal.value),
                            idPart,
                            ukuranPart,
                            fotoUkuranParts,
                            fotoPart,
                        )
                        // The server's error text is preferred; "Gagal simpan" is used when it is
                        // null.
                        if (!res.ok) throw Exception(res.error ?: "Gagal simpan")
                        onSaved()
                    } catch (e: Throwable) {
                        // Rethrowing lets coroutine cancellation propagate instead of being shown
                        // as a save error.
                        if (e is CancellationException) throw e
                        val msg = e.message ?: "Gagal simpan"
                        localError.value = msg
                        onError(msg)
                    }
                    loading.value = false
                }
            
    }
}
