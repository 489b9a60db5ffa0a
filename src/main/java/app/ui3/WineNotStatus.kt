/*
 * Fetches the server state, flattens it into a JSONObject with available, history, sources and an
 * optional profile, and caches it by source id. buildSummary always fetches fresh and reports the
 * day count and range, while loadHistory reuses a cached entry when one exists. Entries are
 * replaced on each fetch and never removed here.
 */
package app.ui3

import app.invite.DalnetorSession
import org.json.JSONArray
import org.json.JSONObject

object WineNotStatus {
    val allowedSources = setOf("wine-not")
    val stateCache = LinkedHashMap<String, JSONObject>()

    /**
     * The check is true only for ids in allowedSources whose originKind is null or "builtin".
     */
    fun isAllowedSource(manifest: VibeManifest): Boolean {
        val origin = manifest.originKind
        return manifest.id in allowedSources && (origin == null || origin == "builtin") && origin != "lira"
    }

    fun buildSummary(sourceId: String): JSONObject {
        val fetched = fetchState(sourceId)
        val history = fetched.getJSONObject("history")
        // Day keys are sorted as strings, so from and to are simply the first and last keys in
        // that order.
        val days = history.keys().asSequence().toList().sorted()
        return JSONObject().apply {
            put("available", fetched.getBoolean("available"))
            put("found", days.isNotEmpty() || fetched.has("profile"))
            put("app", "Wine Not")
            put("days", days.size)
            put("profile", fetched.has("profile"))
            put("sources", fetched.getJSONArray("sources"))
            if (days.isNotEmpty()) {
                put("from", days.first())
                put("to", days.last())
            }
        }
    }

    fun loadHistory(sourceId: String): JSONObject {
        // A cached entry is used as is, so the history reflects the last fetch, which buildSummary
        // refreshes.
        val fetched = stateCache.get(sourceId) ?: fetchState(sourceId)
        // A logged-out or failed fetch stores available as false, so loadHistory throws instead of
        // returning empty history.
        if (!fetched.getBoolean("available")) throw IllegalArgumentException("unavailable")
        return JSONObject().apply {
            put("history", fetched.getJSONObject("history"))
            // The "profile" key is always present and holds JSONObject.NULL when there is none.
            put("profile", fetched.opt("profile") ?: JSONObject.NULL)
        }
    }

    // Reads the server state for the source and caches the merged result.
    private fun fetchState(sourceId: String): JSONObject {
        val empty = JSONObject()
        val merged = JSONObject()
        var available = false
        var profile: JSONObject? = null
        // When not logged in, or when the request throws, available stays false and history stays
        // empty, but the result is still cached.
        if (DalnetorSession.isLoggedIn()) {
            val state = runCatching {
                DalnetorSession.request("GET", "/api/winenot/state")
            }.getOrNull() as JSONObject?
            if (state != null) {
                available = true
                state.optJSONObject("days")?.let { days ->
                    for (day in days.keys()) empty.put(day, days.get(day))
                }
                state.optJSONObject("profile")?.let { prof ->
                    (try { prof.getBoolean("onboarded") } catch (e: Exception) { false }).takeIf { it }?.let {
                        val data = prof.optJSONObject("data")
                        if (data != null) {
                            profile = JSONObject().apply {
                                put("onboarded", true)
                                data.optJSONObject("user")?.let { u ->
                                    for (k in u.keys()) put(k, u.get(k))
                                }
                                data.opt("goal")?.let { put("goal", it) }
                                data.opt("why")?.let { put("why", it) }
                            }
                        }
                    }
                }
            }
        }
        merged.put("available", available)
        merged.put("history", empty)
        val sources = JSONArray()
        // The sources list holds "server" only when at least one day came back.
        if (empty.length() > 0) sources.put("server")
        merged.put("sources", sources)
        profile?.let { merged.put("profile", it) }
        stateCache.put(sourceId, merged)
        return merged
    }
}
