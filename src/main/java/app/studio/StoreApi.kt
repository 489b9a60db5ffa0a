/*
 * Wraps the store's HTTP JSON API under baseUrl + "/api/store/" and turns its responses into
 * VibeCard, Listing, Person, Privacy and Studio values. Every network call goes through request,
 * which adds the device id, optional bearer token and interface language, and turns network, HTTP
 * and parse failures into ProfileException. Follows are kept both in the Compose state
 * followsState and in the "dalnetor.store" preferences. loadDashboard stores each profile snapshot
 * it loads in dashboardState. appContext must be set before prefs or unlock are called.
 */
package app.studio

import app.invite.DalnetorSession
import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject
import app.onboarding.AppLanguage
import app.ui.LocalizedStrings
import android.content.Context
import java.net.HttpURLConnection
import java.net.URL

object StoreApi {
    /** The store API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://store.example"

    /**
     * Must be assigned before prefs() runs, otherwise the lateinit access throws; getInstalled is
     * the only member here that checks it first.
     */
    lateinit var appContext: Context

    /**
     * Compose state holding followed keys; replacing the whole set is what lets readers recompose,
     * so it is never mutated in place.
     */
    @JvmField
    val followsState = mutableStateOf(emptySet<String>())
    @JvmField
    val hiddenState = mutableStateOf(emptyMap<String, String>())
    @JvmField
    val dashboardState = mutableStateOf<ProfileSnapshot?>(null)
    @JvmStatic
    fun prefs() = appContext.getSharedPreferences("dalnetor.store", Context.MODE_PRIVATE)

    @JvmStatic
    fun unlock(key: String, follow: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val current = followsState.value as Set<String>
        followsState.value = if (follow) current + key else current - key
        @Suppress("UNCHECKED_CAST")
        prefs().edit().putStringSet("follows", followsState.value as Set<String>).apply()
    }

    @JvmStatic
    fun parseApp(item: JSONObject) = VibeCard(
        vibeId = item.getString("vibe_id"),
        name = item.optString("name", ""),
        icon = item.nonEmptyOrNull("icon"),
        sphere = item.optString("sphere", "").ifEmpty { "sg" },
        tagline = item.optString("tagline", ""),
        installs = runCatching { item.getInt("installs") }.getOrDefault(0),
        price = item.optJSONObject("price")?.nonEmptyOrNull("label"),
        url = item.nonEmptyOrNull("url"),
        author = item.optJSONObject("author")?.let { parseAuthor(it) },
        installed = runCatching { item.getBoolean("installed") }.getOrDefault(false),
        payable = item.optJSONObject("price")
            ?.let { runCatching { it.getBoolean("payable") }.getOrDefault(false) } ?: false
    )

    @JvmStatic
    fun searchVibes(q: String, sphere: String?): List<VibeCard> {
        val params = buildString {
            append("vibes?limit=40")
            if (!q.isBlank()) append("&q=").append(java.net.URLEncoder.encode(q.trim(), "UTF-8"))
            if (sphere != null) append("&sphere=").append(sphere)
        }
        val items = request("GET", null, params).optJSONArray("vibes") ?: return emptyList()
        return (0 until items.length()).map { index -> parseApp(items.getJSONObject(index)) }
    }

    /** Имя вибы — часть пути, пробел кодируется ровно как %20, не +. */
    @JvmStatic
    fun encodePath(segment: String): String =
        java.net.URLEncoder.encode(segment, "UTF-8").replace("+", "%20")

    @JvmStatic
    fun getInstalled(): Set<String> =
        if (!::appContext.isInitialized) emptySet()
        else prefs().getStringSet("installed", emptySet())!!.toSet()

    /** Имя глифа из иконки вида «glyph:<имя>», иначе «sparkle». */
    @JvmStatic
    fun glyphName(icon: String?): String =
        icon?.takeIf { it.startsWith("glyph:") }?.removePrefix("glyph:") ?: "sparkle"

    /** Какие из приложений сняты с сервера: id → кто снял. */
    @JvmStatic
    fun fetchAuthors(ids: List<String>): LinkedHashMap<String, String> {
        // The ids are joined with commas and encoded as a single value, so the commas go out as
        // %2C.
        val json = request("GET", null, "installed/status?ids=" + encodePath(ids.joinToString(",")))
        val gone = json.optJSONArray("gone")
        return LinkedHashMap<String, String>().apply {
            for (i in 0 until (gone?.length() ?: 0)) {
                val entry = gone!!.getJSONObject(i)
                // Keys keep server order in the LinkedHashMap; a missing "by" is recorded as
                // "author", and a repeated vibe_id keeps only its last value.
                put(entry.getString("vibe_id"), entry.optString("by", "author"))
            }
        }
    }

    @JvmStatic
    fun parseListing(item: JSONObject) = Listing(
        vibeId = item.getString("vibe_id"),
        name = item.optString("name", "").ifEmpty { item.getString("vibe_id") },
        icon = item.nonEmptyOrNull("icon"),
        sphere = item.optString("sphere", "").ifEmpty { "sg" },
        visibility = item.optString("visibility", "private"),
        review = item.nonEmptyOrNull("review"),
        reviewNote = item.nonEmptyOrNull("review_note"),
        url = item.nonEmptyOrNull("url"),
        installs = runCatching { item.getInt("installs") }.getOrDefault(0),
        views = runCatching { item.getInt("views") }.getOrDefault(0),
        // «remix» важнее «remix_allowed», если есть оба
        remix = runCatching { item.getBoolean("remix") }.getOrDefault(
            runCatching { item.getBoolean("remix_allowed") }.getOrDefault(true)
        )
    )

    @JvmStatic
    fun parseAuthor(item: JSONObject) = Person(
        hue = runCatching { item.getInt("hue") }.getOrDefault(200),
        handle = item.optString("handle", ""),
        name = item.optString("name", "").ifEmpty { item.optString("handle", "") },
        initial = item.optString("initial", "").ifEmpty {
            // Uses the raw name, not the handle fallback, so "ada" gives "A" but an empty name
            // gives an empty initial.
            item.optString("name", "").take(1).uppercase()
        }
    )

    @JvmStatic
    fun loadDashboard(): ProfileSnapshot {
        val json = request("GET", null, "me")
        val listings = json.optJSONArray("listings") ?: JSONArray()
        val unlisted = json.optJSONArray("unlisted") ?: JSONArray()
        val author = json.getJSONObject("profile")
        return ProfileSnapshot(
            Profile(
                person = parseAuthor(author),
                bio = author.optString("bio", ""),
                url = author.nonEmptyOrNull("url")
            ),
            ArrayList((0 until listings.length()).map { parseListing(listings.getJSONObject(it)) }),
            ArrayList((0 until unlisted.length()).map { parseListing(unlisted.getJSONObject(it)) })
        ).also { dashboardState.value = it }
    }

    @JvmStatic
    fun suggestNames(vibeId: String, title: String): List<String> {
        // The title is posted for this listing, and the "ideas" strings come back in server order,
        // or an empty list when the array is absent.
        val json = request("POST", JSONObject().apply { put("title", title) },
            "listings/${encodePath(vibeId)}/name-ideas")
        return json.optJSONArray("ideas")?.let { array ->
            (0 until array.length()).map { array.getString(it) }
        } ?: emptyList()
    }

    @JvmStatic
    fun requestPrivacyCheck(vibeId: String, title: String?, clean: Boolean): Privacy {
        // The title key is only sent when a title is given, so the server can tell an absent title
        // from an empty one.
        val json = request(
            "POST",
            JSONObject().apply {
                put("clean", clean)
                title?.let { put("title", it) }
            },
            "privacy/${encodePath(vibeId)}"
        )
        return parsePrivacy(json)
    }

    /**
     * clean is true only for a status of exactly "clean"; copyVersion stays null when "copy" is
     * missing or its version is absent or JSON null, and becomes 0 when the version is not an
     * integer.
     */
    fun parsePrivacy(json: JSONObject): Privacy {
        val copy = json.optJSONObject("copy")
        return Privacy(
            clean = json.optString("status", "") == "clean",
            version = runCatching { json.getInt("version") }.getOrDefault(0),
            findings = parseFindings(json.optJSONArray("findings")),
            copyReady = copy?.let { runCatching { it.getBoolean("ready") }.getOrDefault(false) } ?: false,
            copyVersion = copy?.takeUnless { it.isNull("version") }
                ?.let { runCatching { it.getInt("version") }.getOrDefault(0) },
            remaining = parseFindings(json.optJSONArray("remaining"))
        )
    }

    /**
     * A null array gives an empty list, and missing text fields become empty strings.
     */
    fun parseFindings(array: JSONArray?): List<Finding> =
        (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }.map {
            Finding(
                kind = it.optString("kind", ""),
                title = it.optString("title", ""),
                text = it.optString("text", "")
            )
        }

    @JvmStatic
    fun updateListing(vibeId: String, visibility: String, acceptCopy: Int, title: String?): Listing {
        val json = request(
            "PUT",
            JSONObject().apply {
                put("visibility", visibility)
                put("accept_copy", acceptCopy)
                title?.let { put("title", it) }
            },
            "listings/${encodePath(vibeId)}"
        )
        return parseListing(json)
    }

    /** Sets the listing's visibility and whether others may remix it (the body UpdateListingCoroutine sends). */
    @JvmStatic
    fun updateListing(vibeId: String, visibility: String, remix: Boolean): Listing =
        parseListing(request("PUT", JSONObject().put("visibility", visibility).put("remix", remix), "listings/${encodePath(vibeId)}"))

    @JvmStatic
    fun setVisibility(vibeId: String, visibility: String): Listing {
        val json = request(
            "PUT",
            JSONObject().apply {
                put("visibility", visibility)
            },
            "listings/${encodePath(vibeId)}"
        )
        return parseListing(json)
    }

    /** Жалоба на вайб — серверная ручка /report. */
    @JvmStatic
    fun reportVibe(vibeId: String, reason: String, text: String?) {
        // The response body is ignored; only failures surface, as ProfileException from request.
        request("POST",
            JSONObject().apply {
                put("reason", reason)
                // Blank text is omitted, and longer text is cut to its first 1000 characters.
                if (!text.isNullOrBlank()) put("text", text.take(1000))
            },
            "vibes/${encodePath(vibeId)}/report"
        )
    }

    @JvmStatic
    fun request(
        method: String,
        body: JSONObject?,
        path: String
    ): JSONObject {
        val responseCode: Int
        val responseText: String
        try {
            val connection = (URL(baseUrl + "/api/store/" + path).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 12_000
                readTimeout = 20_000
                setRequestProperty("Accept", "application/json")
                // The device id lives in preferences reached through ApiClient's context, not
                // through this object's appContext.
                val builder = app.family.ui.ApiClient.appContext
                val sp = builder.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
                // The device id is generated once, stored under "device" in "dalnetor.builder", and
                // reused on every later request.
                val did = sp.getString("device", null) ?: run {
                    java.util.UUID.randomUUID().toString().also { sp.edit().putString("device", it).apply() }
                }
                setRequestProperty("X-Dalnetor-Device", did)
                DalnetorSession.getAccessToken()?.let { tok ->
                    setRequestProperty("Authorization", "Bearer $tok")
                }
                // язык интерфейса в каждый запрос
                setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
                // Headers must be set before outputStream is opened, which is why the body is
                // written last inside apply.
                body?.let { json ->
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(json.toString().toByteArray(Charsets.UTF_8)) }
                }
            }
            responseCode = connection.responseCode
            // Error statuses (400 and up) are read from errorStream; a null stream yields an empty
            // string.
            responseText = (if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream else connection.inputStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            connection.disconnect()
        } catch (error: java.io.IOException) {
            // Any IOException while connecting, writing or reading becomes status 0 with code
            // "network".
            throw ProfileException(0, null, "network", LocalizedStrings.getLocalizedString("Нет сети"))
        }
        if (responseCode !in 200..299) {
            // detail may be a plain string (used as the code) or an object carrying "code" and
            // "message"; a body that is not JSON leaves both null.
            val detail = runCatching { JSONObject(responseText).opt("detail") }.getOrNull()
            val code = detail as? String ?: (detail as? JSONObject)?.nonEmptyOrNull("code")
            val detailObject = detail as? JSONObject
            val message = detailObject?.nonEmptyOrNull("message")
                ?: when (responseCode) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> LocalizedStrings.getLocalizedString("Нужно войти в Vibe do ID.")
                    HttpURLConnection.HTTP_NOT_FOUND -> LocalizedStrings.getLocalizedString("Такого приложения больше нет — автор его снял или ссылка неверная.")
                    HttpURLConnection.HTTP_CONFLICT -> LocalizedStrings.getLocalizedString("Это имя уже занято")
                    else -> LocalizedStrings.getLocalizedString("Store не открылся. Это у нас, не у вас ({0}).", responseCode)
                }
            throw ProfileException(responseCode, detailObject, code, message)
        }
        // A 2xx response whose body is empty or not a JSON object still fails, with a
        // ProfileException that keeps the status code.
        return runCatching { JSONObject(responseText) }.getOrElse {
            throw ProfileException(responseCode, null, null, LocalizedStrings.getLocalizedString("Ответ не читается"))
        }
    }

    @JvmStatic
    fun loadStudio(days: Int, vibeId: String): Studio {
        val json = request("GET", null, "listings/${encodePath(vibeId)}/studio?days=$days")
        val totals = json.optJSONObject("totals")
        val versions = json.optJSONArray("versions") ?: JSONArray()
        val listing = json.optJSONObject("listing")?.let { parseListing(it) }
        val views = totals?.let { runCatching { it.getInt("views") }.getOrDefault(0) } ?: 0
        val installs = totals?.let { runCatching { it.getInt("installs") }.getOrDefault(0) } ?: 0
        // conversion is null when the key is missing or JSON null, and NaN when it is present but
        // not a number.
        val conversion = totals?.takeUnless { it.isNull("conversion") }?.optDouble("conversion", Double.NaN)
        val updates = (0 until versions.length()).map { index ->
            val entry = versions.getJSONObject(index)
            // Each version becomes a (text, at) pair, with empty strings for missing fields.
            Pair(entry.optString("text", ""), entry.optString("at", ""))
        }
        val series = json.optJSONArray("series") ?: JSONArray()
        return Studio(
            listing = listing,
            views = views,
            installs = installs,
            conversion = conversion,
            versions = updates,
            series = (0 until series.length()).map { index ->
                val entry = series.getJSONObject(index)
                // series keeps only each entry's installs count, defaulting to 0, in server order.
                runCatching { entry.getInt("installs") }.getOrDefault(0)
            }
        )
    }

    /** [key] of [json] when it is there, not null and not empty (for callers outside this object). */
    @JvmStatic
    fun optNonEmptyString(json: JSONObject, key: String): String? = json.nonEmptyOrNull(key)

    /** Значение ключа, если он есть, не null и не пустой. */
    fun JSONObject.nonEmptyOrNull(key: String): String? =
        takeIf { it.has(key) && !it.isNull(key) }?.optString(key, "")?.takeIf { it.isNotEmpty() }
}
