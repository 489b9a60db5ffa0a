package app.onboarding

import app.json.JsonArray
import app.json.JsonObject

internal data class Contour(val spheres: List<String>, val from: List<Int>, val to: List<Int>, val start: Long) {
    /**
     * The keys match the field names; start stays a raw millisecond Long.
     */
    fun toJson(): JsonObject = JsonObject().apply {
        put("spheres", JsonArray(spheres))
        put("from", JsonArray(from))
        put("to", JsonArray(to))
        put("start", start)
    }
}
