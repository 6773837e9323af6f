package id.calrolix.neofood.seller.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import id.calrolix.neofood.seller.ui.menu.MenuScreen
import id.calrolix.neofood.seller.ui.pesanan.PesananScreen

/** Isi tujuan navigasi menu di `MainShell`. */
internal val menuDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MenuScreen() }

/** Isi tujuan navigasi pesanan di `MainShell`. */
internal val pesananDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { PesananScreen() }
