/*
 * Enumerates the three states the warung screen can take.
 */
package id.calrolix.neofood.seller.ui.warung

enum class WarungMode { Loading, Dashboard, NoToko }
