package id.calrolix.neofood.seller.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/*
 * Tolerant JSON helpers: read fields that may be missing, JsonNull or of an
 * unexpected type without throwing.
 */

// ─── JsonObject accessors that swallow nullables ───────────────────────

/** JsonObject.objOrNull("foo") returns null when the child is missing or not an object instead of throwing. */
fun JsonObject.objOrNull(key: String): JsonObject? {
    // A key holding JsonNull passes here and is turned into null by asObjOrNull.
    val e = get(key) ?: return null
    return e.asObjOrNull()
}

/** The element as a JsonObject, or null if it isn't one. */
fun JsonElement?.asObjOrNull(): JsonObject? = if (this != null && isJsonObject) asJsonObject else null

/** JsonObject.objList("foo") returns an empty list when the child is not an array; non-object items are skipped. */
fun JsonObject.objList(key: String): List<JsonObject> {
    val e = get(key) ?: return emptyList()
    if (!e.isJsonArray) return emptyList()
    val out = ArrayList<JsonObject>()
    for (child in e.asJsonArray) {
        child.asObjOrNull()?.let { out.add(it) }
    }
    return out
}

/** JsonObject.strOrNull("foo") — null/missing/wrong-type → null, never crashes on weird shapes. */
fun JsonObject.strOrNull(key: String): String? {
    val e = get(key) ?: return null
    if (e.isJsonNull) return null
    // Numbers come back as text (5 gives "5"), while objects throw and give null.
    return runCatching { e.asString }.getOrNull()
}

/** JsonObject.str("foo", default) — null/missing/wrong-type → default. */
fun JsonObject.str(key: String, default: String = ""): String =
    strOrNull(key) ?: default

/** JsonObject.bool("foo", default) — tolerates 0/1, "true"/"false". */
fun JsonObject.bool(key: String, default: Boolean = false): Boolean {
    val e = get(key) ?: return default
    if (e.isJsonNull) return default
    runCatching {
        // Gson reads non-boolean primitives through parseBoolean, which turns 1 or "yes" into false
        if (!e.isJsonPrimitive || e.asJsonPrimitive.isBoolean) return e.asBoolean
    }
    runCatching {
        if (e.isJsonPrimitive) {
            val p = e.asJsonPrimitive
            // Numbers are cut to Int first, so 0.5 counts as false and 1.9 as true.
            if (p.isNumber) return p.asInt != 0
            if (p.isString) {
                val s = p.asString.trim().lowercase()
                if (s in setOf("1", "true", "yes", "y")) return true
                if (s in setOf("0", "false", "no", "n", "")) return false
            }
        }
    }
    // Reached by strings in neither set, such as "maybe", and by values that neither step above
    // can read.
    return default
}

/** JsonObject.int("foo", default) — tolerates numeric strings. */
fun JsonObject.int(key: String, default: Int = 0): Int {
    val e = get(key) ?: return default
    if (e.isJsonNull) return default
    // Fractions are cut (12.9 gives 12), while a string such as "12.5" fails integer parsing and
    // returns the default.
    return runCatching { e.asInt }.getOrDefault(default)
}

/** JsonObject.double("foo", default) — tolerates numeric strings. */
fun JsonObject.double(key: String, default: Double = 0.0): Double {
    val e = get(key) ?: return default
    if (e.isJsonNull) return default
    return runCatching { e.asDouble }.getOrDefault(default)
}
