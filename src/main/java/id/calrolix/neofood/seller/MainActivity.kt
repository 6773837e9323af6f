package id.calrolix.neofood.seller

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import id.calrolix.neofood.seller.ui.theme.NeoFoodSellerTheme

/**
 * Holds the open-Pesanan request from the launch intent and from later intents as observable
 * state.
 */
class MainActivity : ComponentActivity() {

    // State yang menyimpan apakah kita harus navigasi ke tab Pesanan.
    // Diteruskan ke MainShell lewat MainContent().
    val openPesanan = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Baca intent SEBELUM super.onCreate.
        openPesanan.value = intent?.getBooleanExtra(EXTRA_OPEN_PESANAN, false) == true
        super.onCreate(savedInstanceState)

        // ─── Edge-to-edge: bar transparan dengan ikon terang ───
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )

        // Pastikan content bisa setinggi layar penuh
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the system may add a contrast scrim behind the navigation bar.
            // Disabling it keeps the bar fully transparent.
            window.isNavigationBarContrastEnforced = false
        }

        // Konfigurasi warna icon secara eksplisit
        val insets = WindowCompat.getInsetsController(window, window.decorView)
        insets.isAppearanceLightStatusBars = false      // ikon terang
        insets.isAppearanceLightNavigationBars = false

        setContent {
            NeoFoodSellerTheme {
                MainSurface(this)
            }
        }
    }

    /**
     * Dipanggil saat Activity sudah berjalan dan menerima intent baru.
     * Trigger navigasi ke tab Pesanan via state.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent() calls return this intent instead of the launch one.
        setIntent(intent)
        // This only ever sets true. An intent without the extra leaves an earlier pending request
        // untouched.
        if (intent.getBooleanExtra(EXTRA_OPEN_PESANAN, false)) {
            openPesanan.value = true
        }
    }

    companion object {
        // Extra intent untuk membuka tab Pesanan.
        const val EXTRA_OPEN_PESANAN: String = "open_pesanan"
    }
}
