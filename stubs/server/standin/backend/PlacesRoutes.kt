package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Stand-in for the backend's place search (GET /api/near-places, /api/web-places), which cannot
 * be had here: it searches its own catalog of places ([places]: {id, title, kind, address, lat,
 * lng, tags}; a test or the start adds them). A place matches when a word of the query (from
 * three letters; its first five) starts a word of its title, kind, address or tags; a query without such a word
 * lists all. Matches come nearest first from the point sent (lat, lng), as place snippets, at
 * most `limit`. Web places search the same catalog: there is no web here.
 */
object PlacesRoutes {
    val places = JSONArray()

    fun route(method: String, path: String, query: String?): BackendServer.Reply? {
        if (method != "GET" || (path != "/api/near-places" && path != "/api/web-places")) return null
        val params = query.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val words = words(params["q"].orEmpty()).filter { it.length >= 3 }
        val lat = params["lat"]?.toDoubleOrNull()
        val lng = params["lng"]?.toDoubleOrNull()
        val limit = params["limit"]?.toIntOrNull() ?: 8
        val found = (0 until places.length()).map { places.getJSONObject(it) }
            .filter { place ->
                val own = words(listOf("title", "kind", "address").joinToString(" ") { place.optString(it) } + " " +
                    (0 until (place.optJSONArray("tags")?.length() ?: 0)).joinToString(" ") { place.getJSONArray("tags").getString(it) })
                words.isEmpty() || words.any { w -> own.any { it.startsWith(w.take(5)) } }
            }
            .sortedBy { place -> if (lat == null || lng == null) 0.0 else distance(lat, lng, place.optDouble("lat"), place.optDouble("lng")) }
            .take(limit)
        val snippets = JSONArray(found.map { place ->
            JSONObject().put("type", "place").put("id", place.optString("id")).put("title", place.optString("title"))
                .put("subtitle", place.optString("kind")).put("address", place.optString("address"))
                .put("map", JSONObject().put("lat", place.optDouble("lat")).put("lon", place.optDouble("lng")))
        })
        return BackendServer.Reply(200, JSONObject().put("snippets", snippets).put("pending", false).toString())
    }

    private fun words(text: String) = text.lowercase(Locale.ROOT).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

    /** Metres between two points on a flat approximation, enough to order places near each other. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dy = (lat2 - lat1) * 111_320.0
        val dx = (lng2 - lng1) * 111_320.0 * cos(Math.toRadians(lat1))
        return sqrt(dx * dx + dy * dy)
    }
}
