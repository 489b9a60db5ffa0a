package app.family.ui

import android.content.Context
import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The vibes API of the builder, store fixes and drafts: `{baseUrl}/api/vibes/<path>`, JSON both
 * ways, with the builder's device id (prefs "dalnetor.builder", "device"), the comm session token
 * when signed in and the app language. An error status throws [ErrorCodeException] (status,
 * detail, message).
 */
object ApiClient {
    /** The system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://backend.example"

    @JvmStatic
    lateinit var appContext: Context

    /** One request under /api/vibes/; an empty answer is an empty object. */
    @JvmStatic
    @JvmOverloads
    fun request(method: String, path: String, body: JSONObject? = null): JSONObject = send(method, "/api/vibes/$path", body)

    /** The Telegram bot of a draft (/api/vibes/telegram/<path>). */
    @JvmStatic
    fun requestTelegram(method: String, body: JSONObject?, path: String): JSONObject = send(method, "/api/vibes/telegram/$path", body)

    /** The user's drafts with the free builds left (GET drafts). */
    @JvmStatic
    fun fetchDrafts(): DraftsInfo {
        val json = request("GET", "drafts")
        val list = json.optJSONArray("drafts")
        val drafts = ArrayList<DraftSummary>()
        for (i in 0 until (list?.length() ?: 0)) {
            val d = list!!.optJSONObject(i) ?: continue
            drafts.add(
                DraftSummary(
                    d.getString("id"), d.optString("vibe_id", ""), d.optString("prompt", ""),
                    d.optString("name", "").ifEmpty { null }, d.optString("icon", "").ifEmpty { null },
                    d.optString("sphere", "").ifEmpty { null }, d.optInt("versions", 0),
                    d.optString("status", "").ifEmpty { null }, d.optBoolean("built", false),
                    d.optString("updated_at", "").ifEmpty { null }, d.optBoolean("guest", false),
                )
            )
        }
        return DraftsInfo(drafts, json.optInt("free_total", 0), json.optInt("free_left", 0), json.toString())
    }

    /** A draft with its versions, as drafts/<id> and the build calls answer it. */
    @JvmStatic
    fun parseVibe(json: JSONObject): Draft {
        val d = json.optJSONObject("draft") ?: json
        val list = d.optJSONArray("versions")
        val versions = ArrayList<DraftVersion>()
        for (i in 0 until (list?.length() ?: 0)) {
            val v = list!!.optJSONObject(i) ?: continue
            val marks = v.optJSONArray("marks")
            versions.add(
                DraftVersion(
                    v.optString("id", ""), v.getInt("n"), v.optString("status", "building"),
                    if (v.isNull("base")) null else v.optInt("base"),
                    (0 until (marks?.length() ?: 0)).map { marks!!.getJSONObject(it) }.map {
                        Mark(it.optInt("n"), it.optString("text", ""), it.optString("quote", "").ifEmpty { null }, it.optString("target", ""), it.optDouble("x", 0.0), it.optDouble("y", 0.0))
                    },
                    v.optJSONObject("manifest")?.toString(), v.optJSONObject("files")?.optString("index.html"),
                    v.optInt("revision", 0), v.optString("level", "").ifEmpty { null }, v.optString("size", "").ifEmpty { null },
                    v.optString("brain", "").ifEmpty { null }, v.optString("effort", "").ifEmpty { null }, v.optString("error", "").ifEmpty { null },
                )
            )
        }
        return Draft(
            d.getString("id"), d.optString("vibe_id", ""), d.optString("prompt", ""),
            if (d.isNull("built_version")) null else d.optInt("built_version"), json.optInt("free_left", d.optInt("free_left", 0)), versions,
        )
    }

    /** The Telegram bot of a draft ({bot: {...}}); null when the draft has none. */
    @JvmStatic
    fun parsePublishResult(json: JSONObject): VibeState? {
        val b = json.optJSONObject("bot") ?: return null
        fun str(k: String) = b.optString(k, "").ifEmpty { null }
        return VibeState(
            b.optString("vibe_id", ""), b.optBoolean("configured", false), str("bot"), b.optBoolean("published", false), str("status"),
            if (b.isNull("version")) null else b.optInt("version"), if (b.isNull("built_version")) null else b.optInt("built_version"),
            b.optBoolean("update_available", false), str("link"), str("card_link"), b.optInt("opens", 0),
        )
    }

    /** Publishes the draft's built version to its Telegram bot; null when that fails. */
    @JvmStatic
    fun publish(draftId: String): VibeState? =
        runCatching { parsePublishResult(requestTelegram("POST", JSONObject(), encodeComponentSafe(draftId) + "/publish")) }.getOrNull()

    /** Loads the draft's bot (or null) off the main thread and hands it to [onChanged]. */
    suspend fun loadBot(draftId: String, onChanged: (VibeState?) -> Unit) {
        val bot = withContext(Dispatchers.IO) { runCatching { parsePublishResult(requestTelegram("GET", null, encodeComponentSafe(draftId))) } }
        bot.onSuccess { onChanged(it) }
    }

    /** What the user can do with [vibeId] in the builder. */
    @JvmStatic
    fun fetchAction(vibeId: String): Actions = fetchAction(request("GET", "actions/" + encodeComponentSafe(vibeId)))

    @JvmStatic
    fun fetchAction(json: JSONObject): Actions = Actions(json.optString("kind", "none"), json.optString("draft_id", "").ifEmpty { null })

    /** A new draft of the user's own, made from [vibeId]'s source. */
    @JvmStatic
    fun createRemix(vibeId: String): Draft = parseVibe(request("POST", "remix/" + encodeComponentSafe(vibeId), JSONObject()))

    /** Names the server suggests for a vibe about [query]. */
    @JvmStatic
    fun fetchNameIdeas(query: String): List<String> {
        val ideas = request("GET", "name-ideas?q=" + encodeComponentSafe(query)).optJSONArray("ideas")
        return (0 until (ideas?.length() ?: 0)).map { ideas!!.getString(it) }
    }

    /** The marks of [draftId]'s version [version] that come after [mark] (TaskRunnable kind 0's page). */
    @JvmStatic
    fun fetchPage(version: Int, draftId: String, mark: Mark): List<JSONObject> {
        val versions = request("GET", "drafts/" + encodeComponentSafe(draftId)).optJSONArray("versions")
        val found = (0 until (versions?.length() ?: 0)).map { versions!!.getJSONObject(it) }.firstOrNull { it.optInt("n") == version }
        val marks = found?.optJSONArray("marks")
        return (0 until (marks?.length() ?: 0)).map { marks!!.getJSONObject(it) }.filter { it.optInt("id") > mark.id }
    }

    /** The user's deleted vibes that can still be restored. */
    @JvmStatic
    fun fetchDeletedVibes(): List<Deleted> {
        val list = request("GET", "mine/deleted").optJSONArray("vibes")
        return (0 until (list?.length() ?: 0)).map { list!!.getJSONObject(it) }.map {
            Deleted(it.getString("vibe_id"), it.optString("name", ""), it.optString("icon", ""), it.optString("sphere", ""), it.optString("deleted_at", ""), it.optString("kind", ""))
        }
    }

    /** The user's agent tokens ({tokens: [{id, name, last_used_at}]}); the secret is shown only when a token is made. */
    @JvmStatic
    fun parseAgentTokens(json: JSONObject): List<AgentToken> {
        val list = json.optJSONArray("tokens")
        return (0 until (list?.length() ?: 0)).map { list!!.getJSONObject(it) }.map {
            AgentToken(it.getString("id"), it.optString("name", ""), if (it.isNull("last_used_at")) null else it.optString("last_used_at"))
        }
    }

    /** A path segment: URL-encoded, a space as %20. */
    @JvmStatic
    fun encodeComponentSafe(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun send(method: String, path: String, body: JSONObject?): JSONObject {
        val status: Int
        val text: String
        try {
            val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
            conn.requestMethod = method
            conn.connectTimeout = 12_000
            conn.readTimeout = 30_000
            conn.setRequestProperty("Accept", "application/json")
            val prefs = appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
            val device = prefs.getString("device", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("device", it).apply() }
            conn.setRequestProperty("X-Dalnetor-Device", device)
            DalnetorSession.getAccessToken()?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
            conn.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            status = conn.responseCode
            text = (if (status >= HttpURLConnection.HTTP_BAD_REQUEST) conn.errorStream else conn.inputStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            conn.disconnect()
        } catch (e: IOException) {
            throw ErrorCodeException(0, "network", e.message ?: "network")
        }
        if (status !in 200..299) {
            val detail = runCatching { JSONObject(text).opt("detail") }.getOrNull()
            val code = detail as? String ?: (detail as? JSONObject)?.optString("code", "")
            val message = (detail as? JSONObject)?.optString("message", "")?.ifEmpty { null } ?: code ?: "HTTP $status"
            throw ErrorCodeException(status, code ?: "", message)
        }
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }
}
