/*
 * Looks up nearby places through an HTTP backend, adding a rough user location and the time zone
 * to each query. findLastLocation checks permission, then takes the newest last-known fix across
 * enabled providers, then the shared cachedLocation, then a fresh request capped at 4 s; each
 * success updates that cache. fetchSnippets calls it, builds the URL and opens the connection on
 * the IO dispatcher. parseResponse turns the JSON into a SearchResult, or null.
 */
package app.home

import app.invite.DalnetorSession
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import one.messaging.chatkit.SozvSnippet
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.TimeZone

/** Вебовые «запросы рядом» (кафе/заправки/аптеки): геолокация и HTTP-запрос к бэкенду. */
object PlacesFetcher {

    /** Адрес бэкенда поиска мест; свойство `dalnetor.backend` указывает его на эту машину. */
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://backend.example"

    /** Последняя найденная точка пользователя. */
    @Volatile
    var cachedLocation: Pair<Double, Double>? = null

    /** Грубая локация пользователя: permission → Location.lastKnownLocation с нескольких провайдеров, затем кэш, затем свежий запрос. */
    suspend fun findLastLocation(context: Context): Pair<Double, Double>? {
        // With neither fine nor coarse permission the result is null at once, even if
        // cachedLocation holds a point.
        if (!hasLocationPermission(context)) return null
        val last = runCatching {
            val lm = context.getSystemService(LocationManager::class.java)!!
            // The fix with the largest time wins. runCatching turns any exception here, including
            // the !! on a missing service, into null, so control falls through to the cache.
            val best = lm.getProviders(true)
                .mapNotNull { p ->
                    @Suppress("MissingPermission")
                    lm.getLastKnownLocation(p)?.let { it.time to it }
                }.maxByOrNull { it.first }?.second
            if (best != null) best.latitude to best.longitude else null
        }.getOrNull()
        if (last != null) {
            cachedLocation = last
            return last
        }
        // The cache is read only when no last-known fix was found.
        cachedLocation?.let { return it }
        // The fresh lookup is cut off after 4000 ms; on timeout it yields null and leaves the
        // cache as it was.
        val fresh = withTimeoutOrNull(4_000) { AwaitContextResult(context)() as Pair<Double, Double>? }
        if (fresh != null) cachedLocation = fresh
        return fresh
    }

    /** Запрос сниппетов по [path] с учётом грубой локации и часового пояса; null — по таймауту или ошибке. */
    suspend fun fetchSnippets(context: Context, path: String, query: String, limit: Int, timeoutMs: Long): SearchResult? {
        val loc = findLastLocation(context)
        val url = buildString {
            append(baseUrl); append(path)
            append("?q="); append(URLEncoder.encode(query, "UTF-8"))
            append("&limit="); append(limit)
            // Coordinates are rounded to three decimals, e.g. 41.71511 becomes 41.715. Locale.ROOT
            // keeps a dot as the decimal separator.
            if (loc != null) append(String.format(Locale.ROOT, "&lat=%.3f&lng=%.3f", loc.first, loc.second))
            append("&tz="); append(URLEncoder.encode(TimeZone.getDefault().id, "UTF-8"))
        }
        // The outer timeout covers the whole request, and the same value is also used as the
        // connect and read timeout. The outer timeout and any exception inside runCatching both
        // produce null.
        return withTimeoutOrNull(timeoutMs) {
            withContext(Dispatchers.IO) {
                runCatching {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = timeoutMs.toInt(); conn.readTimeout = timeoutMs.toInt()
                    DalnetorSession.getAccessToken()?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
                    // disconnect runs in finally, so the connection is released even when parsing
                    // throws.
                    try { parseResponse(conn, path) } finally { conn.disconnect() }
                }.getOrNull()
            }
        }
    }

    /**
     * Lowercase substrings in Russian, English and Georgian. Entries such as "где " and "where "
     * end in a space, so a match needs a space after the word.
     */
    val placeKeywords = listOf(
        "где ", "поесть", "покушать", "ресторан", "кафе", "бар ", "кофе", "хинкал", "пицц", "отел", "гостиниц", "гостев", "хостел", "жиль", "переноч",
        "рядом", "мойк", "заправ", "азс", "зарядк", "магазин", "аптек",
        "where ", "eat", "restaurant", "cafe", "coffee", "hotel", "hostel", "stay", "near", "car wash", "fuel", "charger", "shop", "pharmacy",
        "სად ", "რესტორან", "კაფე", "სასტუმრო", "ახლოს",
    )

    fun parseResponse(c: HttpURLConnection, label: String): SearchResult? {
        // Any status other than 200 is logged with the path as its label and gives null.
        if (c.responseCode != HttpURLConnection.HTTP_OK) { Log.w("WebPlaces", "$label HTTP ${c.responseCode}"); return null }
        val json = JSONObject(c.inputStream.bufferedReader().use { it.readText() })
        // Only a non-null "error" value counts as a failure; "error": null is parsed as a normal
        // response.
        if (json.has("error") && !json.isNull("error")) {
            Log.w("WebPlaces", "$label error ${json.optString("error")}"); return null
        }
        val claim = json.optJSONObject("claim")?.let { c ->
            val title = c.optString("title", ""); val url = c.optString("url", "")
            // A claim is kept only with a non-empty title and an http or https URL.
            if (title.isNotEmpty() && (url.startsWith("https://") || url.startsWith("http://"))) Claim(title, url) else null
        }
        val retryAfter = json.optDouble("retry_after_ms", 3_000.0).takeIf { !it.isNaN() } ?: 3_000.0
        val snippets = SozvSnippet.parseList(json.optJSONArray("snippets"))
        // getBoolean throws when the key is missing or not boolean, and both cases fall back to
        // false.
        val pending = try { json.getBoolean("pending") } catch (e: Exception) { false }
        val retryMs = retryAfter.coerceIn(500.0, 10_000.0).toLong()
        val webLimited = try { json.getBoolean("web_limited") } catch (e: Exception) { false }
        return SearchResult(snippets, claim, pending, retryMs, webLimited)
    }

    /** Есть ли хотя бы одно разрешение на геолокацию. */
    fun hasLocationPermission(ctx: Context) = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
    }
}
