package app.family2

import android.os.Handler
import android.os.Looper
import app.call.apiRequest
import app.onboarding.AppLanguage
import app.ui.LocalizedStrings
import java.net.URLEncoder
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The team and family API (/api/teams/...): requests go through the core API client
 * (app.call.apiRequest, its base URL setting), [executeAsync] runs one off the main thread, and
 * the date and name helpers format what the screens show.
 */
object DalnetorApi {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val backgroundExecutor = Executors.newCachedThreadPool()

    /** A JSON request; an empty answer is an empty object. Throws ApiException on an error status. */
    @JvmStatic
    fun request(method: String, body: JSONObject?, path: String): JSONObject =
        JSONObject(apiRequest(method, body, path).ifBlank { "{}" })

    /** Runs [task] in the background and hands its Result to [callback] on the main thread. */
    @JvmStatic
    fun executeAsync(task: () -> Any?, callback: (Result<Any?>) -> Any?) {
        backgroundExecutor.execute {
            val result = runCatching { task() }
            mainHandler.post { callback(result) }
        }
    }

    @JvmStatic
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    /** ISO-8601 with offset, as the server takes it: 2025-03-01T10:00:00+04:00. */
    @JvmStatic
    fun toIsoString(time: ZonedDateTime): String = time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    /** The server's ISO time in this device's zone; null when it does not parse. */
    @JvmStatic
    fun parseDateTime(text: String?): ZonedDateTime? = runCatching {
        OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault())
    }.getOrNull()

    @JvmStatic
    fun formatDateTime(time: ZonedDateTime, pattern: String): String =
        time.format(DateTimeFormatter.ofPattern(pattern, Locale(AppLanguage.resolveLanguage())))

    /** "HH:mm" of an ISO time; "" when it does not parse. */
    @JvmStatic
    fun formatTime(text: String?): String = parseDateTime(text)?.let { formatDateTime(it, "HH:mm") } ?: ""

    /** "d MMMM" of an ISO time ("d MMMM yyyy" when not this year); "" when it does not parse. */
    @JvmStatic
    fun formatDateLong(text: String?): String {
        val time = parseDateTime(text) ?: return ""
        val pattern = if (time.year == ZonedDateTime.now().year) "d MMMM" else "d MMMM yyyy"
        return formatDateTime(time, pattern)
    }

    /** The label of a family role: adult, child or elder. */
    @JvmStatic
    fun roleLabel(role: String?): String = when (role) {
        "adult" -> LocalizedStrings.getLocalizedString("взрослый")
        "child" -> LocalizedStrings.getLocalizedString("ребёнок")
        "elder" -> LocalizedStrings.getLocalizedString("старший")
        else -> ""
    }

    /**
     * A first name in the Russian genitive ("у Анны"): -я becomes -и, -а becomes -ы, or -и after
     * г, к, х, ж, ш, ч, щ; other names and other languages keep the name.
     */
    @JvmStatic
    fun declineNoun(name: String): String {
        if (AppLanguage.resolveLanguage() != "ru" || name.length <= 2 || name.contains(' ')) return name
        val lower = name.lowercase()
        return when {
            lower.endsWith("я") -> name.dropLast(1) + "и"
            lower.endsWith("а") -> name.dropLast(1) + if ("гкхжшчщ".contains(lower[lower.length - 2])) "и" else "ы"
            else -> name
        }
    }

    /**
     * A first name in another Russian case: the ending for names in -а, -я, a consonant, -й and
     * -ь in that order ("о Анне": all "е"); other languages keep the name.
     */
    @JvmStatic
    fun inflect(name: String, afterA: String, afterYa: String, afterConsonant: String, afterY: String, afterSoft: String): String {
        if (AppLanguage.resolveLanguage() != "ru" || name.length <= 2 || name.contains(' ')) return name
        val last = name.lowercase().last()
        return when {
            last == 'а' -> name.dropLast(1) + afterA
            last == 'я' -> name.dropLast(1) + afterYa
            last == 'й' -> name.dropLast(1) + afterY
            last == 'ь' -> name.dropLast(1) + afterSoft
            last in 'б'..'щ' && last !in "аеёиоуыэюя" -> name + afterConsonant
            else -> name
        }
    }
}
