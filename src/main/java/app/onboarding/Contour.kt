/*
 * Holds a contour's sphere ids, parallel from and to lists, and start time, and serializes them as
 * one JSON object.
 */
package app.onboarding

import org.json.JSONArray
import org.json.JSONObject

data class Contour(val spheres: List<String>, val from: List<Int>, val to: List<Int>, val start: Long) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("spheres", JSONArray(spheres))
        put("from", JSONArray(from))
        put("to", JSONArray(to))
        put("start", start)
    }
}
