/*
 * Bridges shared-data commands from a vibe to an HTTP backend and encodes answers as a JSON string
 * of the form {status, data}. dispatch checks the manifest's room permission and the sign-in
 * state, then hands the work to TeamTask on a cached thread pool. TeamTask calls lookupTeam, whose
 * results are cached per vibe id in teamCache, and send, which turns HTTP statuses into error
 * codes. openConnection and readResponse are the low-level steps every request goes through.
 */
package app.ui3

import android.content.Context
import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import app.ui.LocalizedStrings
import org.json.JSONObject
import org.json.JSONTokener
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object VibeApi {
    /** Host of the shared-data API; runs and tests point it at the stand-in server. */
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://sync.example"

    /**
     * Maps a vibe id to its looked-up team, or null for a miss, and the time it was stored. Worker
     * threads share it, so every read and write happens inside synchronized(teamCache).
     */
    val teamCache = HashMap<String, Pair<Team?, Long>>()
    /**
     * Threads are created as needed and reused, so concurrent commands do not queue behind one
     * another.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    fun send(
        accessToken: String,
        manifest: VibeManifest,
        method: String,
        path: String,
        body: JSONObject?,
        transform: (JSONObject) -> Any?
    ): String {
        val callbackBinding = openConnection(path, method, accessToken)
        // setDoOutput must precede getOutputStream. A null body sends nothing.
        body?.let {
            callbackBinding.setDoOutput(true)
            val rawBytes = it.toString().toByteArray(Charsets.UTF_8)
            callbackBinding.getOutputStream().use { stream ->
                stream.write(rawBytes)
            }
        }
        val statusResponsePair = readResponse(callbackBinding)
        val statusCode = statusResponsePair.first
        val responseBody = statusResponsePair.second
        if (statusCode in 200..299) {
            // transform's result is cast to JSONObject, so a transform returning anything else
            // throws here. TeamTask then turns that into OFFLINE.
            return okJson(transform(responseBody) as JSONObject)
        }

        // The server's detail text is used only by the 422 branch and the fallback branch.
        val message = responseBody.optString("detail", "")
        // For example, a 500 with no detail yields code HTTP_500 with a generic localized message.
        return when (statusCode) {
            403 -> errorJson(
                "READ_ONLY",
                LocalizedStrings.getLocalizedString("Только смотреть: дети в детском режиме не меняют общие данные."),
                403,
                false
            )

            404 -> {
                // A 404 means the team link is gone, so the cached lookup is dropped and the next
                // call asks the server again.
                synchronized(teamCache) { teamCache.remove(manifest.id) }
                errorJson(
                    "NO_TEAM",
                    LocalizedStrings.getLocalizedString("Вайб ещё не в семье: ⋯ → «В семью»."),
                    404,
                    false
                )
            }

            413 -> errorJson(
                "TOO_BIG",
                LocalizedStrings.getLocalizedString("Общие данные вайба заполнены (1 МБ)."),
                413,
                false
            )

            422 -> errorJson("BAD_KEY", message, 422, false)

            else -> errorJson(
                "HTTP_$statusCode",
                message.ifEmpty { LocalizedStrings.getLocalizedString("Общие данные сейчас недоступны — попробуйте позже.") },
                statusCode,
                false
            )
        }
    }

    /**
     * data is inserted through its toString, so {"a":1} gives {"status":200,"data":{"a":1}}.
     */
    fun okJson(data: JSONObject): String =
        "{\"status\":200,\"data\":" + data + "}"

    /**
     * code and message go under data.detail. pending is added only when true, so its absence means
     * false.
     */
    fun errorJson(code: String, message: String, status: Int, pending: Boolean): String {
        val root = JSONObject().also { r ->
            val detail = JSONObject()
            detail.put("code", code)
            detail.put("message", message)
            if (pending) detail.put("pending", true)
            r.put("detail", detail)
        }
        return "{\"status\":$status,\"data\":" + root + "}"
    }

    fun lookupTeam(vibeId: String, accessToken: String): Team? {
        // Lookups, including misses, are cached for one minute.
        synchronized(teamCache) { teamCache[vibeId] }?.takeIf {
            // An entry stored 59 s ago is reused, even when it holds null. One stored 61 s ago
            // triggers a new request, and the new result overwrites it.
            System.currentTimeMillis() - it.second < 60000
        }?.let {
            return it.first
        }

        val team = runCatching {
            // A non-200 status, a thrown exception or an empty answer all yield null. That null is
            // then cached the same way as a team.
            val introPair = readResponse(
                openConnection(
                    "/api/teams/by-vibe/" + URLEncoder.encode(vibeId, "UTF-8"),
                    "GET",
                    accessToken
                )
            )
            if (introPair.first != 200) {
                return@runCatching null
            }
            val introArray = introPair.second.optJSONArray("teams")
            // The first entry in teams takes priority over any pending entry. can_write defaults
            // to true when it is absent or cannot be read as a boolean.
            introArray?.optJSONObject(0)?.let { introObject ->
                return@runCatching Team(
                    introObject.getString("id"),
                    try {
                        introObject.getBoolean("can_write")
                    } catch (e: Exception) {
                        true
                    },
                    introObject.optString("name", ""),
                    false,
                    introObject.optString("kind", "")
                )
            }
            val pendingArray = introPair.second.optJSONArray("pending")
            // A pending entry is returned read-only, with pending set.
            pendingArray?.optJSONObject(0)?.let { pendingObject ->
                return@runCatching Team(
                    pendingObject.getString("id"),
                    false,
                    pendingObject.optString("name", ""),
                    true,
                    pendingObject.optString("kind", "")
                )
            }
            null
        }.getOrNull()

        // This runs even after a failed request, so failures are also cached for the full minute.
        synchronized(teamCache) { teamCache[vibeId] = team to System.currentTimeMillis() }
        return team
    }

    fun dispatch(
        context: Context,
        manifest: VibeManifest,
        command: String,
        data: JSONObject,
        call: ResultCallback
    ) {
        val requestId = call.requestId
        val worker = call.owner
        val permissions = manifest.wants
        // Commands are refused with NO_ROOM 403 unless wants includes room. A null wants list
        // counts as missing.
        if (permissions == null || !permissions.contains("room")) {
            worker.postResult(
                requestId,
                Result.success(errorJson(
                    "NO_ROOM",
                    LocalizedStrings.getLocalizedString("У вайба не включены общие данные."),
                    403,
                    false
                ))
            )
        } else {
            val accessToken = DalnetorSession.getAccessToken()
            // This unavailable reply answers shared.info when nobody is signed in. It is also
            // passed to TeamTask as the reply for the no-team case.
            val offlineInfo = okJson(JSONObject().also { payload ->
                payload.put("available", false)
                payload.put("team", JSONObject.NULL)
                payload.put("canWrite", false)
            })
            if (accessToken == null) {
                val earlyResult = if (command == "shared.info") offlineInfo else errorJson(
                    "NOT_SIGNED_IN",
                    LocalizedStrings.getLocalizedString("Общие данные — после входа в Vibe do ID."),
                    401,
                    false
                )
                worker.postResult(requestId, Result.success(earlyResult))
            } else {
                // Network work runs on the executor, and TeamTask posts the result later.
                executor.execute(TeamTask(call, manifest, accessToken, command, offlineInfo, data))
            }
        }
    }

    fun openConnection(path: String, method: String, accessToken: String): HttpURLConnection {
        val absoluteUrl = baseUrl + path
        return (URL(absoluteUrl).openConnection() as HttpURLConnection).also { connection ->
            connection.setRequestMethod(method)
            // Connecting is limited to 10 s and reading to 30 s. A timeout throws, and TeamTask
            // reports it as OFFLINE.
            connection.setConnectTimeout(10_000)
            connection.setReadTimeout(30_000)
            connection.setRequestProperty("Authorization", "Bearer $accessToken")
            connection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
            connection.setRequestProperty("Content-Type", "application/json")
        }
    }

    fun readResponse(connection: HttpURLConnection): Pair<Int, JSONObject> {
        val code = connection.responseCode
        // Statuses of 400 and above are read from the error stream. That stream may be null, which
        // leaves the body empty.
        val pipe = if (code < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
        val raw = pipe?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        // An empty body, invalid JSON or a top-level array becomes an empty object. Callers
        // therefore get a JSONObject even when parsing fails.
        val parsedObject = runCatching { JSONTokener(raw).nextValue() as? JSONObject ?: JSONObject() }
            .getOrDefault(JSONObject())
        return code to parsedObject
    }
}
