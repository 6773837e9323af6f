/*
 * Declares the Retrofit service for the seller back end, where each suspend method maps to one PHP
 * endpoint and returns ApiEnvelope. Authenticated calls take the whole Authorization header value
 * as their first argument. NfsFirebaseMessagingService builds that value as "Bearer " plus the
 * stored token, so the interface holds no token itself. akun.php, chat.php and ppob.php each serve
 * several methods, told apart by the aksi query value. Product saving and the shop logo go out as
 * multipart forms.
 */
package id.calrolix.neofood.seller.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** Endpoint nfs-api yang dipakai NeoFood Seller. */
interface NfsApi {
    // ===== Autentikasi =====
    @POST("auth_otp_request.php") suspend fun otpRequest(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope
    /**
     * Together with otpRequest, otpVerify, passwordLogin and wilayah, this is one of the five
     * methods that send no Authorization header, so they can be called before any token is stored.
     */
    @GET("auth_otp_autofill.php") suspend fun otpAutofill(@Query("challenge") challenge: String): ApiEnvelope
    @POST("auth_otp_verify.php") suspend fun otpVerify(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope
    @POST("auth_password_login.php") suspend fun passwordLogin(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope
    @POST("auth_logout.php") suspend fun logout(@Header("Authorization") auth: String): ApiEnvelope
    @GET("me.php") suspend fun me(@Header("Authorization") auth: String): ApiEnvelope

    // ===== Akun toko =====
    @GET("akun.php") suspend fun akunProfil(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "profil"): ApiEnvelope
    /**
     * Shares akun.php with akunProfil; here the caller must name the aksi, and the map becomes the
     * request body.
     */
    @POST("akun.php") suspend fun akunPost(@Header("Authorization") auth: String, @Query("aksi") aksi: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    // ===== Dompet =====
    @GET("dompet_saldo.php") suspend fun dompetSaldo(@Header("Authorization") auth: String): ApiEnvelope
    /**
     * Without an explicit limit the request carries limit=30.
     */
    @GET("dompet_mutasi.php") suspend fun dompetMutasi(@Header("Authorization") auth: String, @Query("limit") limit: Int = 30): ApiEnvelope
    /**
     * The body is typed Any, so the configured converter serializes whatever object the caller
     * passes and the caller alone decides the request shape.
     */
    @POST("dompet_tarik.php") suspend fun dompetTarik(@Header("Authorization") auth: String, @Body body: Any): ApiEnvelope
    @POST("dompet_topup.php") suspend fun dompetTopup(@Header("Authorization") auth: String, @Body body: Any): ApiEnvelope
    /**
     * Only orderId is required; reference has a default, so a status check can be made with the
     * order id alone.
     */
    @GET("dompet_topup_status.php") suspend fun dompetTopupStatus(@Header("Authorization") auth: String, @Query("order_id") orderId: String, @Query("reference") reference: String = ""): ApiEnvelope
    @GET("dompet_neopay.php") suspend fun dompetNeopay(@Header("Authorization") auth: String): ApiEnvelope
    @POST("dompet_neopay_bayar.php") suspend fun dompetNeopayBayar(@Header("Authorization") auth: String, @Body body: Any): ApiEnvelope

    // ===== Rekening =====
    @GET("rekening.php") suspend fun rekeningList(@Header("Authorization") auth: String): ApiEnvelope
    @POST("rekening.php") suspend fun rekeningSimpan(@Header("Authorization") auth: String, @Body body: Any): ApiEnvelope

    // ===== Wilayah =====
    @GET("wilayah.php") suspend fun wilayah(@Query("level") level: String, @Query("parent") parent: String? = null): ApiEnvelope

    // ===== Pesanan =====
    @GET("pesanan_list.php") suspend fun pesananList(@Header("Authorization") auth: String): ApiEnvelope
    @GET("pesanan_detail.php") suspend fun pesananDetail(@Header("Authorization") auth: String, @Query("id") id: Int): ApiEnvelope
    @POST("pesanan_aksi.php") suspend fun pesananAksi(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    // ===== Chat =====
    @GET("chat.php") suspend fun chatInbox(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "inbox"): ApiEnvelope
    /**
     * aksi has a default but the idThread after it does not, so a call such as chatPesan(auth,
     * idThread = 5) passes idThread by name to keep aksi=pesan.
     */
    @GET("chat.php") suspend fun chatPesan(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "pesan", @Query("id_thread") idThread: Int): ApiEnvelope
    /**
     * The thread is chosen in the query string while the message content goes in the body map;
     * idThread is passed by name for the same reason as in chatPesan.
     */
    @POST("chat.php") suspend fun chatKirim(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "kirim", @Query("id_thread") idThread: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    // ===== Pesanan polling =====
    @GET("pesanan_poll.php") suspend fun pesananPoll(@Header("Authorization") auth: String): ApiEnvelope

    // ===== FCM token register =====
    @POST("fcm_register.php") suspend fun fcmRegister(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    // ===== Toko =====
    @GET("toko_get.php") suspend fun tokoGet(@Header("Authorization") auth: String): ApiEnvelope
    @POST("toko_update.php") suspend fun tokoUpdate(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope
    @POST("toko_buka.php") suspend fun tokoBuka(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    // ===== Produk =====
    @GET("produk_list.php") suspend fun produkList(@Header("Authorization") auth: String): ApiEnvelope
    @GET("produk_detail.php") suspend fun produkDetail(@Header("Authorization") auth: String, @Query("id") id: Int): ApiEnvelope
    @POST("produk_status.php") suspend fun produkStatus(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    @GET("kategori_saran.php") suspend fun kategoriSaran(@Header("Authorization") auth: String): ApiEnvelope
    @POST("kategori_rename.php") suspend fun kategoriRename(@Header("Authorization") auth: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope

    /**
     * Named parts become form fields. Retrofit skips a null part, so idIndex, ukuranJson and
     * gambar may be omitted. varianGambar adds one part per element and none when the list is
     * empty. Unnamed parts must be MultipartBody.Part values that carry their own field name.
     */
    @Multipart
    @POST("produk_simpan.php")
    suspend fun produkSimpan(
        @Header("Authorization") auth: String,
        @Part("nama") nama: RequestBody,
        @Part("harga") harga: RequestBody,
        @Part("stok") stok: RequestBody,
        @Part("kategori") kategori: RequestBody,
        @Part("status_halal") statusHalal: RequestBody,
        @Part("id_index") idIndex: RequestBody?,
        @Part("ukuran_json") ukuranJson: RequestBody?,
        @Part varianGambar: List<MultipartBody.Part>,
        @Part gambar: MultipartBody.Part?
    ): ApiEnvelope

    /**
     * logo is non-null, so this call always uploads a part; its field name comes from the part
     * itself.
     */
    @Multipart
    @POST("toko_logo.php")
    suspend fun tokoLogo(
        @Header("Authorization") auth: String,
        @Part logo: MultipartBody.Part
    ): ApiEnvelope

    // ===== Geocode reverse (koordinat → label lokasi) =====
    @GET("geocode_reverse.php") suspend fun geocode(@Header("Authorization") auth: String, @Query("lat") lat: Double, @Query("lng") lng: Double): ApiEnvelope

    // ===== Places =====
    @GET("places_search.php") suspend fun placesSearch(@Header("Authorization") auth: String, @Query("q") q: String, @Query("lat") lat: Double? = null, @Query("lng") lng: Double? = null, @Query("limit") limit: Int = 8): ApiEnvelope

    // ===== PPOB =====
    @GET("ppob.php") suspend fun ppobMeta(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "meta"): ApiEnvelope
    /**
     * kat and tujuan have no defaults and follow aksi, so they are passed by name to keep
     * aksi=produk.
     */
    @GET("ppob.php") suspend fun ppobProduk(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "produk", @Query("kat") kat: String, @Query("tujuan") tujuan: String): ApiEnvelope
    @POST("ppob.php") suspend fun ppobPost(@Header("Authorization") auth: String, @Query("aksi") aksi: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): ApiEnvelope
    @GET("ppob.php") suspend fun ppobRiwayat(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "riwayat"): ApiEnvelope
    /**
     * As with ppobProduk, ref is passed by name to keep the default aksi=status.
     */
    @GET("ppob.php") suspend fun ppobStatus(@Header("Authorization") auth: String, @Query("aksi") aksi: String = "status", @Query("ref") ref: String): ApiEnvelope
}
