package id.calrolix.neofood.seller.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import id.calrolix.neofood.seller.ui.dompet.DompetScreen
import id.calrolix.neofood.seller.ui.saya.SayaScreen
import id.calrolix.neofood.seller.ui.theme.nfsCream
import id.calrolix.neofood.seller.ui.theme.nfsMuted
import id.calrolix.neofood.seller.ui.theme.nfsOrange
import id.calrolix.neofood.seller.ui.warung.WarungScreen

/** Satu tab bottom nav; [route] sama dengan rute NavHost. */
data class Tab(val route: String, val label: String, val icon: ImageVector)

/**
 * Shell utama penjual dengan 5 tab: Menu · Pesanan · Warung · Dompet · Saya.
 *
 * - Tab Menu & Pesanan diisi MenuScreen dan PesananScreen (`menuDestination`/`pesananDestination`).
 * - [WarungScreen] jika `belum punya toko`, shell mendarat di Warung.
 */
@Composable
fun MainShell(hasToko: Boolean, onLoggedOut: () -> Unit, onSetupCompleted: () -> Unit, openPesanan: Boolean = false, onPesananOpened: () -> Unit = {}) {
    // The list order is the bar order, and each route must match a composable route in the NavHost
    // below.
    val tabs = listOf(
        Tab("menu", "Menu", Icons.Default.Restaurant),
        Tab("pesanan", "Pesanan", Icons.AutoMirrored.Filled.ReceiptLong),
        Tab("warung", "Warung", Icons.Default.Store),
        Tab("dompet", "Dompet", Icons.Default.AccountBalanceWallet),
        Tab("saya", "Saya", Icons.Default.Person),
    )
    val nav = rememberNavController()

    // buka tab Pesanan bila diminta — hanya setelah punya toko
    LaunchedEffect(openPesanan, hasToko) {
        // Only jump to Pesanan once a toko exists, because without one the start destination is
        // Warung. Keying on both values reruns this when hasToko turns true after the toko is
        // opened.
        if (openPesanan && hasToko) {
            nav.navigate("pesanan") {
                // Same navigation options as a tab tap, so a programmatic jump leaves the same
                // back stack as tapping Pesanan.
                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true; restoreState = true
            }
            // Handled: the request goes back to false, so the next one changes it again.
            onPesananOpened()
        }
    }

    // The route is null until the first back stack entry exists; then no tab shows as selected.
    val entry by nav.currentBackStackEntryAsState()
    val current = entry?.destination?.route

    // Edge-to-edge: gambar blok oranye di strip status bar (atas) &
    // home indicator (bawah).
    val colorScheme = MaterialTheme.colorScheme
    // Tab Dompet dalam mode imersif menyembunyikan bottom nav.
    // State dinaikkan dari DompetScreen supaya shell yang kendalikan visibilitasnya.
    val dompetImmersive = remember { mutableStateOf(false) }
    // Clear the immersive flag whenever the route leaves Dompet, so coming back to Dompet does not
    // start with the bar hidden by a stale value.
    LaunchedEffect(current) { if (current != "dompet") dompetImmersive.value = false }
    // The bar hides only when both are true: the route is Dompet and Dompet has asked for
    // immersive mode.
    val showBottomBar = current != "dompet" || !dompetImmersive.value
    // Scaffold jangan re-applikasi inset (sudah ditangani di Column luar).
    val noInsets = WindowInsets(0, 0, 0, 0)
    Column(Modifier.fillMaxSize()) {
        // Strip oranye setinggi status bar.
        Spacer(
            Modifier
                .fillMaxWidth()
                .windowInsetsTopHeight(WindowInsets.statusBars)
                .background(nfsOrange)
        )
    // weight(1f) gives the Scaffold all the height left under the status-bar strip.
    Scaffold(
        modifier = Modifier.weight(1f),
        bottomBar = {
            Column {
            // This Column keeps the bottom strip in place even when the NavigationBar is hidden.
            if (showBottomBar) NavigationBar(
                containerColor = Color.White,
                tonalElevation = 0.dp,
                windowInsets = WindowInsets(0, 0, 0, 0),   // inset dikelola strip bawah di luar
            ) {
                tabs.forEach { t ->
                    NavigationBarItem(
                        selected = current == t.route,
                        onClick = {
                            nav.navigate(t.route) {
                                // Pop back to the start destination with saveState, so the stack
                                // holds at most the start tab plus one. launchSingleTop keeps a
                                // re-tap from stacking a second copy, and restoreState brings back
                                // the tab's saved state.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true; restoreState = true
                            }
                        },
                        icon = { Icon(t.icon, contentDescription = t.label) },
                        label = { Text(t.label, fontWeight = if (current == t.route) FontWeight.Bold else FontWeight.Medium) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = nfsOrange,
                            selectedTextColor = nfsOrange,
                            indicatorColor = nfsCream,
                            unselectedIconColor = nfsMuted,
                            unselectedTextColor = nfsMuted,
                        ),
                    )
                }
            }
            // Strip oranye setinggi home indicator (selalu; di tab Dompet
            // imersif bottom nav hilang tapi strip tetap sebagai bingkai).
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .windowInsetsBottomHeight(WindowInsets.navigationBars)
                    .background(nfsOrange)
            )
            }
        },
        containerColor = colorScheme.background,
        contentWindowInsets = noInsets,
    ) { pad ->
        NavHost(
            navController = nav,
            startDestination = if (hasToko) "menu" else "warung",   // belum punya toko → wajib Warung dulu
            modifier = Modifier.padding(pad),
        ) {
            composable("menu", content = menuDestination)
            composable("pesanan", content = pesananDestination)
            composable("warung") { WarungScreen(hasToko, onSetupCompleted) }
            // DompetScreen reports immersive on/off through this callback, and the shell stores it
            // in dompetImmersive.
            composable("dompet") { DompetScreen { dompetImmersive.value = it } }
            composable("saya") { SayaScreen(onLoggedOut) }
        }
    }
    }
}
