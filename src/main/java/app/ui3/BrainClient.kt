package app.ui3

import app.ui.LocalizedStrings
import org.json.JSONArray
import org.json.JSONObject
import android.content.Context
import app.family.ui.ApiClient
import app.invite.DalnetorSession
import app.family.ui.parsePriceStatus
import app.onboarding.AppLanguage
import app.paywall.TaskRunnable
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BrainClient {
    /** Host of the brain API; runs and tests point it at the stand-in server. */
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://api.example"

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent brain requests
     * do not wait for each other.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Запрос «спросить мозг» на сервере dalnetor, в фоне.
     *
     * params:
     *   prompt (req)    — запрос.
     *   system          — дополнительные правила.
     *   json            — true = JSON-ответ.
     *   maxTokens       — потолок токенов (учитывается, если > 0).
     *   images          — до трёх строк data:image/...
     * Уровень берём из настройки пользователя (sharedPreferences «dalnetor.brain»).
     *
     * Сразу отдаются ошибки:
     *   403 NO_BRAIN    — у вайба не включён мозг.
     *   400 BRAIN_EMPTY — пустой prompt.
     */
    fun askBrain(
        ctx: Context,
        vibe: VibeManifest,
        params: JSONObject,
        cb: ResultCallback
    ) {
        val id = cb.requestId
        val h = cb.owner
        // Each check posts its error and returns, so nothing reaches the executor after a failed
        // check.
        if (!isBrainEnabled(vibe)) {
            h.postResult(id, Result.success(buildError(403, "NO_BRAIN",
                LocalizedStrings.getLocalizedString("У вайба не включён мозг."))))
            return
        }
        val prompt = params.optString("prompt", "")
        if (prompt.isBlank()) {
            h.postResult(id, Result.success(buildError(400, "BRAIN_EMPTY",
                LocalizedStrings.getLocalizedString("Пустой вопрос."))))
            return
        }
        val win = JSONObject()
        win.put("vibe", vibe.id)
        // Уровень берём из настройки юзера, а не из вызова.
        win.put("level", loadLevel(ctx, vibe))
        win.put("prompt", prompt)
        // A missing or unreadable json flag is sent as false.
        win.put("json", (try { params.getBoolean("json") } catch (_: Exception) { false }))
        if (!params.isNull("system")) {
            val system = params.optString("system", "")
            if (system.isNotEmpty()) win.put("system", params.optString("system", ""))
        }
        // maxTokens is sent only when it is positive. Zero, negative or unreadable values leave it
        // out.
        val maxTokens = try { params.getInt("maxTokens") } catch (_: Exception) { 0 }
        maxTokens.takeIf { it > 0 }?.let { win.put("maxTokens", it) }
        val images = params.optJSONArray("images")
        if (images != null) {
            val cleaned = JSONArray()
            // Only the first three entries are checked. Entries that are not data:image among them
            // are dropped, not replaced by later ones. For example, with five images where the
            // second is a link, only entries one and three are sent.
            val limit = minOf(images.length(), 3)
            for (i in 0 until limit) {
                val uri = images.optString(i).takeIf { it.startsWith("data:image/") }
                if (uri != null) cleaned.put(uri)
            }
            // An empty list is left out rather than sent.
            if (cleaned.length() > 0) win.put("images", cleaned)
        }
        executor.execute(TaskRunnable(9, cb, win))
    }

    fun buildError(status: Int, code: String, message: String): String {
        return StringBuilder("{\"status\":").append(status).append(",\"data\":")
            .append(JSONObject().apply { put("detail", JSONObject().apply { put("code", code); put("message", message) }) })
            .append('}')
            .toString()
    }

    /** Уровни (id → название), от простого к сложному. */
    fun brainLevels(): List<Pair<String, String>> = listOf(
        "basic" to LocalizedStrings.getLocalizedString("Среднячок"),
        "normal" to LocalizedStrings.getLocalizedString("Обычный"),
        "genius" to LocalizedStrings.getLocalizedString("Гений"),
    )

    /** Название уровня по id; для неизвестного id — «Обычный». */
    fun levelLabel(id: String): String =
        brainLevels().firstOrNull { it.first == id }?.second
            ?: LocalizedStrings.getLocalizedString("Обычный")

    /** Включён ли у вайба мозг (в wants есть "brain"). */
    fun isBrainEnabled(vibe: VibeManifest): Boolean =
        vibe.wants?.contains("brain") == true

    /**
     * Текущий уровень мозга для вайба: выбор пользователя
     * (sharedPreferences «dalnetor.brain», ключ = id вайба), если это известный уровень;
     * иначе подсказка из манифеста, иначе normal.
     */
    fun loadLevel(ctx: Context, vibe: VibeManifest): String {
        val sharedPreferences = ctx.getSharedPreferences("dalnetor.brain", Context.MODE_PRIVATE)
        val saved = sharedPreferences.getString(vibe.id, null)
        // A saved value is used only if it is one of the known levels. The manifest hint is used
        // without that check.
        return saved?.takeIf { level -> brainLevels().any { it.first == level } }
            ?: vibe.brainLevel.takeIf { it != null }
            ?: "normal"
    }

    /**
     * Соединение с API для пути: X-Dalnetor-Device, X-Dalnetor-Lang и, если есть токен,
     * Authorization: Bearer. Connect-таймаут 10 с, read-таймаут из параметра.
     */
    fun openConnection(readTimeout: Int, path: String, method: String): HttpURLConnection {
        val accessToken = DalnetorSession.getAccessToken()
        val url = URL(baseUrl + path)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = method
        // The connect timeout is fixed at 10 s, while the read timeout varies per call.
        conn.connectTimeout = 10000
        conn.readTimeout = readTimeout
        val ctx2 = ApiClient.appContext
        val sharedPreferences = ctx2.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
        // The device id is created once and stored, so later connections send the same value.
        val deviceId = sharedPreferences.getString("device", null)
            ?: UUID.randomUUID().toString().also {
                sharedPreferences.edit().putString("device", it).apply()
            }
        conn.setRequestProperty("X-Dalnetor-Device", deviceId)
        conn.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
        val token = DalnetorSession.getAccessToken()
        // Without a token, the request is sent with no Authorization header.
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        return conn
    }

    /** Запомнить выбранный уровень для вайба. */
    fun saveLevel(ctx: Context, vibeId: String?, level: String) {
        val sharedPreferences = ctx.getSharedPreferences("dalnetor.brain", Context.MODE_PRIVATE)
        // apply writes to disk in the background, but loadLevel sees the new value at once through
        // the same preferences.
        sharedPreferences.edit().putString(vibeId, level).apply()
    }

    /**
     * Статус мозга для текущего пользователя (GET /api/vibes/brain).
     * Возвращает null при ответе не 200 или при любой ошибке.
     */
    fun fetchStatus(): BrainStatus? = runCatching {
        val conn = openConnection(15000, "/api/vibes/brain", "GET")
        // Any answer other than 200 gives null, just as an exception does.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) return@runCatching null
        val text = conn.inputStream.bufferedReader().use { it.readText() }
        val win = JSONObject(text)
        BrainStatus(
            signedIn = try { win.getBoolean("signed_in") } catch (_: Exception) { false },
            answersLeft = try { win.getInt("answers_left") } catch (_: Exception) { 0 },
            basicLeft = try { win.getInt("basic_left") } catch (_: Exception) { 0 },
            basicPerDay = try { win.getInt("basic_per_day") } catch (_: Exception) { 30 },
            build = win.optJSONObject("build")
                ?.let(::parsePriceStatus),
        )
    }.getOrNull()
}
