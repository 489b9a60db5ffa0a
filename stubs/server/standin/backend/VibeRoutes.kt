// Stand-in backend (see BackendServer.kt): the vibe endpoints of the vibes, builder and store jobs
// that BackendServer.route hands on here: a taken store vibe is removed from the phone like one's
// own, and a removed vibe is restored within 30 days.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject

private fun reply(o: JSONObject) = BackendServer.Reply(200, o.toString())
private fun refused(status: Int, code: String) = BackendServer.Reply(status, JSONObject().put("detail", code).toString())

/**
 * DELETE /api/vibes/mine/{id} of a taken store vibe, POST /api/vibes/mine/{id}/restore, the studio of
 * an own listing (GET /api/store/listings/{id}/studio?days=N); null for other calls.
 */
internal fun BackendServer.vibeRoutes(method: String, path: String, query: String?, account: BackendServer.Account): BackendServer.Reply? {
    if (method == "GET" && path.startsWith("/api/store/listings/") && path.endsWith("/studio")) return studio(path.split('/')[4], query, account)
    val p = path.removePrefix("/api/vibes/").split('/')
    if (!path.startsWith("/api/vibes/mine/") || p.size !in 2..3) return null
    val sub = account.sub
    val id = p[1]
    val installedBy = storeListings[id]?.optJSONArray("installed_by")
    val taken = installedBy?.let { a -> (0 until a.length()).firstOrNull { a.optString(it) == sub } }
    val own = (0 until items(sub, "/api/vibes").length()).any { items(sub, "/api/vibes").getJSONObject(it).optString("id") == id }
    if (method == "DELETE" && p.size == 2 && !own && taken != null && installedBy != null) {
        installedBy.remove(taken)
        val l = storeListings.getValue(id)
        val deleted = JSONObject().put("vibe_id", id).put("name", l.optString("name")).put("icon", l.optString("icon")).put("sphere", l.optString("sphere"))
            .put("deleted_at", java.time.Instant.now().toString()).put("kind", "store")
        deletedList(sub).put(deleted)
        return reply(JSONObject().put("deleted", deleted))
    }
    if (method == "POST" && p.size == 3 && p[2] == "restore") {
        val list = deletedList(sub)
        val index = (0 until list.length()).lastOrNull { list.getJSONObject(it).optString("vibe_id") == id } ?: return refused(409, "NOT_DELETED")
        val deleted = list.getJSONObject(index)
        val at = java.time.Instant.parse(deleted.getString("deleted_at"))
        if (at.plus(java.time.Duration.ofDays(30)).isBefore(java.time.Instant.now())) return refused(410, "RESTORE_EXPIRED")
        list.remove(index)
        if (deleted.optString("kind") == "store") {
            val listing = storeListings[id] ?: return refused(404, "NOT_FOUND")
            (listing.optJSONArray("installed_by") ?: JSONArray().also { listing.put("installed_by", it) }).put(sub)
        } else {
            val vibe = removedVibes.remove("$sub $id") ?: return refused(404, "VIBE_NOT_FOUND")
            mineList(sub).put(vibe)
        }
        return reply(JSONObject().put("restored", JSONObject().put("vibe_id", id)))
    }
    return null
}

/** A listing's totals and its installs per day of the last `days` days (7 unless asked), oldest first. */
private fun BackendServer.studio(id: String, query: String?, account: BackendServer.Account): BackendServer.Reply {
    val l = storeListings[id]?.takeIf { it.optString("owner") == account.sub } ?: return refused(404, "NOT_FOUND")
    val days = query.orEmpty().split('&').firstOrNull { it.startsWith("days=") }?.substring(5)?.toIntOrNull() ?: 7
    val day = 24 * 3600 * 1000L
    val now = System.currentTimeMillis()
    val at = l.optJSONArray("installed_at") ?: JSONArray()
    val series = (days - 1 downTo 0).map { back ->
        val from = now - (back + 1) * day
        JSONObject().put("installs", (0 until at.length()).count { at.getLong(it) in (from + 1)..(from + day) })
    }
    val listing = JSONObject().put("vibe_id", id).put("name", l.optString("name")).put("sphere", l.optString("sphere", "sg"))
        .put("visibility", l.optString("visibility")).put("installs", l.optInt("installs")).put("views", l.optInt("views")).put("remix", l.optBoolean("remix", true))
    l.opt("icon")?.takeIf { it is String }?.let { listing.put("icon", it) }
    return reply(JSONObject().put("listing", listing).put("totals", JSONObject().put("views", l.optInt("views")).put("installs", l.optInt("installs")))
        .put("versions", JSONArray()).put("series", JSONArray(series)))
}
