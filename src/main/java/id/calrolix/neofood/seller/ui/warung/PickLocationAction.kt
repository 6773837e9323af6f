/*
 * Applies one search result to the form. It writes koordinat into lat and lng as strings, for
 * example (-6.2, 106.8) becomes "-6.2" and "106.8". It then builds alamat, sets pinOk to true and
 * empties cariHasil so the result list clears.
 */
package id.calrolix.neofood.seller.ui.warung

import androidx.compose.runtime.MutableState

private class PickLocationAction(
    private val koordinat: Pair<Double, Double>,
    private val nama: String,
    private val alamatHasil: String,
    private val lat: MutableState<String>,
    private val lng: MutableState<String>,
    private val alamat: MutableState<String>,
    private val pinOk: MutableState<Boolean>,
    private val cariHasil: MutableState<List<Triple<String, String, Pair<Double, Double>>>>,
) : () -> Unit {
    override fun invoke() {
        setLat(lat, koordinat.first.toString())
        setLng(lng, koordinat.second.toString())
        // Blank parts are dropped before joining. For example, nama "Warung A" with an empty
        // alamatHasil gives "Warung A" with no trailing comma, and two blanks give "".
        setAlamat(alamat, listOf(nama, alamatHasil).filter { it.isNotBlank() }.joinToString(", "))
        setPinOk(pinOk, true)
        setCariHasil(cariHasil, emptyList())
    }
}

private fun setLat(lat: MutableState<String>, v: String) { lat.value = v }
private fun setLng(lng: MutableState<String>, v: String) { lng.value = v }
private fun setAlamat(alamat: MutableState<String>, v: String) { alamat.value = v }
private fun setPinOk(pinOk: MutableState<Boolean>, v: Boolean) { pinOk.value = v }
private fun <T> setCariHasil(cariHasil: MutableState<T>, v: T) { cariHasil.value = v }
