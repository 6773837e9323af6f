package id.calrolix.neofood.seller.ui.dompet

import androidx.compose.runtime.MutableState
import com.google.gson.JsonArray
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.ApiEnvelope
import id.calrolix.neofood.seller.data.asObjOrNull
import id.calrolix.neofood.seller.data.double
import id.calrolix.neofood.seller.data.int
import id.calrolix.neofood.seller.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State readers and writers used by the wallet screen, and the coroutine loaders
// for balance and transactions.
private fun readDouble1(state: MutableState<Double>): Double {
    return state.value
}

private fun writeDouble2(state: MutableState<Double>, value: Double) {
    state.value = value
}

private fun readString4(state: MutableState<String?>): String? {
    return state.value
}

private fun readString7(state: MutableState<String?>): String? {
    return state.value
}

private fun readString10(state: MutableState<String?>): String? {
    return state.value
}

private fun readMutasi13(state: MutableState<List<MutasiRow>>): List<MutasiRow> {
    return state.value
}

private fun readRekening16(state: MutableState<List<RekeningRow>>): List<RekeningRow> {
    return state.value
}

private fun readString19(state: MutableState<String?>): String? {
    return state.value
}

private fun readString22(state: MutableState<String?>): String? {
    return state.value
}

private fun readString25(state: MutableState<String?>): String? {
    return state.value
}

private fun readString28(state: MutableState<String?>): String? {
    return state.value
}

private fun readString31(state: MutableState<String?>): String? {
    return state.value
}

private fun readInt34(state: MutableState<Int>): Int {
    return state.value
}

private fun writeInt35(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readBoolean37(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean38(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readString40(state: MutableState<String?>): String? {
    return state.value
}

private fun readString43(state: MutableState<String?>): String? {
    return state.value
}

private fun readString46(state: MutableState<String?>): String? {
    return state.value
}

private fun readString49(state: MutableState<String?>): String? {
    return state.value
}

private fun readInteger52(state: MutableState<Int?>): Int? {
    return state.value
}

private fun readString55(state: MutableState<String?>): String? {
    return state.value
}

private fun readString58(state: MutableState<String?>): String? {
    return state.value
}

private fun readString61(state: MutableState<String?>): String? {
    return state.value
}

private fun readString64(state: MutableState<String?>): String? {
    return state.value
}

private fun readString67(state: MutableState<String?>): String? {
    return state.value
}

private fun readString70(state: MutableState<String?>): String? {
    return state.value
}

private fun readLong73(state: MutableState<Long>): Long {
    return state.value
}

private fun writeLong74(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readString76(state: MutableState<String?>): String? {
    return state.value
}

private fun readBoolean79(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean80(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readBoolean82(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBoolean83(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Fetches the wallet balance in a new coroutine on the given scope and returns at once; the
 * balance and the error are delivered only through the two states.
 */
private fun reloadSaldo(scope: CoroutineScope, saldoState: MutableState<Double>, errorState: MutableState<String?>) {
    scope.launch(block = {
        try {
            var resp: ApiEnvelope = ApiClient.api.dompetSaldo(ApiClient.authHeader())
            if (resp.ok) {
                var data = resp.data.asObjOrNull()
                // When the call succeeds but its data is not a JSON object, the balance is set to
                // 0.0 rather than left at its old value.
                writeDouble2(state = saldoState, value = if (data != null) data.double("saldo") else 0.0)
            } else throw Exception(resp.error ?: "Gagal saldo")
        } catch (e: Throwable) {
            // Any Throwable ends here, including the one thrown above for a failed response; its
            // message may be null if it was built without one.
            writeString5(errorState, e.message)
        }
    })
}

private fun loadMutasi(scope: CoroutineScope, mutasiState: MutableState<List<MutasiRow>>, errorState: MutableState<String?>) {
    scope.launch(block = {
        try {
            // resp.ok is not read, so only whether "rows" is present decides what the list gets.
            var resp: ApiEnvelope = ApiClient.api.dompetMutasi(ApiClient.authHeader())
            var data = resp.data.asObjOrNull()
            // Only a "rows" field that is really an array is read; anything else gives an empty list.
            var arr: JsonArray? = data?.get("rows")?.takeIf { it.isJsonArray }?.asJsonArray
            // Array elements that are not objects are dropped, so the list can be shorter than the
            // array.
            var list = arr?.mapNotNull { element ->
                element.asObjOrNull()?.let { obj1 ->
                    MutasiRow(
                        id = obj1.int("id"),
                        jumlah = obj1.double("jumlah"),
                        tipe = obj1.str("tipe"),
                        keterangan = obj1.str("keterangan"),
                        tanggal = obj1.str("tanggal")
                    )
                }
            }
            // The list is always replaced, so a reply without a rows array clears rows loaded
            // earlier.
            writeMutasi14(mutasiState, list ?: emptyList())
        } catch (e: Throwable) {
            // The list keeps its previous value when the request throws, since the write above is
            // skipped.
            writeString5(errorState, e.message)
        }
    })
}
