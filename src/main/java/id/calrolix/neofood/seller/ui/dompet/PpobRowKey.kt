package id.calrolix.neofood.seller.ui.dompet

import com.google.gson.JsonObject
import id.calrolix.neofood.seller.data.str

// List key for a history row: its id (or ref_id when the id is blank) plus the position.
internal fun ppobRowKey(i: Int, row: JsonObject): String {
    val id = row.str("id").ifBlank { row.str("ref_id") }
    // The index keeps keys distinct when ids repeat or are blank.
    return "$id#$i"
}
