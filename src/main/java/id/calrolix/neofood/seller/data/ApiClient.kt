package id.calrolix.neofood.seller.data

import id.calrolix.neofood.seller.BuildConfig
import id.calrolix.neofood.seller.NeoFoodSellerApp
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URLConnection

/** Klien nfs-api bersama. Base URL dari properti `nfs.api.base` bila diisi, selain itu BuildConfig.API_BASE. */
object ApiClient {
    private val http = OkHttpClient()
    private var base = ""
    private var cached: NfsApi? = null

    /** Dibangun ulang bila base URL berubah (tes menyalakan server stub baru per tes). */
    val api: NfsApi
        @Synchronized get() {
            val b = System.getProperty("nfs.api.base") ?: BuildConfig.API_BASE
            if (b != base) {
                cached = Retrofit.Builder().baseUrl(b).client(http)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(NfsApi::class.java)
                base = b
            }
            return cached!!
        }

    /** Nilai header Authorization: "Bearer <token>" dari TokenStore. */
    fun authHeader(): String =
        "Bearer " + runBlocking { NeoFoodSellerApp.instance.tokenStore.getToken() }.orEmpty()

    fun textPart(s: String): RequestBody = s.toRequestBody("text/plain".toMediaType())

    fun filePart(name: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(
            name, file.name,
            file.asRequestBody((URLConnection.guessContentTypeFromName(file.name) ?: "image/*").toMediaType()),
        )
}
