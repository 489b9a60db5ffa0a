package app.call

import app.onboarding.AppLanguage

import android.text.format.DateFormat

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateUtils2
{
    /**
     * Format a UTC epoch-millis as "H:mm" (today) or "d MMMM, H:mm" in the given IANA timezone
     * (falls back to device).
     */
    fun formatTime(
        epochMs: Long,
        timezone: String?,
    ): String
    {
        val instant = Instant.ofEpochMilli(epochMs)
        // Both a null zone and an unknown zone id fall back to the device zone, so this never
        // throws on a bad zone.
        val zone = timezone?.let { runCatching { ZoneId.of(it) }.getOrDefault(ZoneId.systemDefault()) }
            ?: ZoneId.systemDefault()
        val zdt = instant.atZone(zone)
        // "Today" is taken in the same zone as the timestamp, so the cutoff follows that zone's
        // midnight.
        val today = LocalDateTime.now(zdt.zone).toLocalDate()
        val (key, skeleton) =
            if (zdt.toLocalDate() == today)
            {
                "H:mm" to "jmm"
            } else
            {
                "d MMMM, H:mm" to "dMMMMjmm"
            }
        return zdt.format(DateTimeFormatter.ofPattern(getLocalizedPattern(key, skeleton), AppLanguage.currentLocale()))
    }

    /**
     * Format a UTC epoch-millis as "EEEE, d MMMM" (with the time when [include]) in the given IANA
     * timezone (falls back to device), first letter title-cased.
     */
    fun formatDate(timezone: String?, include: Boolean, epochMs: Long): String
    {
        val (key, skeleton) =
            if (include)
            {
                "EEEE, d MMMM, H:mm" to "EEEEdMMMMjmm"
            } else
            {
                "EEEE, d MMMM" to "EEEEdMMMM"
            }
        val formatter = DateTimeFormatter.ofPattern(getLocalizedPattern(key, skeleton), AppLanguage.currentLocale())

        val instant = Instant.ofEpochMilli(epochMs)
        val zone = timezone?.let { runCatching { ZoneId.of(it) }.getOrDefault(ZoneId.systemDefault()) }
            ?: ZoneId.systemDefault()
        val formatted = instant.atZone(zone).format(formatter)

        // An empty result is returned unchanged.
        val first = formatted.getOrNull(0) ?: return formatted

        // Title-case the first character in the app locale
        val currentLocale = AppLanguage.currentLocale()

        val upperCaseString = first.toString().uppercase(currentLocale)
        // A first letter whose uppercase spans several chars keeps its first char upper and the
        // rest lowercased. The one character tested here is the exception.
        val capitalizedFirst = if (upperCaseString.length > 1) {
            if (first != '\u0149') {
                upperCaseString[0] + upperCaseString.substring(1).lowercase()
            } else {
                upperCaseString
            }
        } else {
            // If the locale gives the same uppercase as the default, titlecaseChar is used, which
            // differs for digraph letters. Otherwise the locale-specific uppercase wins. For
            // example, "monday, 5 may" becomes "Monday, 5 may".
            if (upperCaseString == first.toString().uppercase()) {
                first.titlecaseChar().toString()
            } else {
                upperCaseString
            }
        }

        return capitalizedFirst + formatted.substring(1)
    }

    /**
     * Parse an ISO-8601 timestamp into UTC epoch millis.
     * Tries [OffsetDateTime] first, then [Instant.parse]; null when blank or unparseable.
     */
    fun parseIsoMillis(iso: String?): Long?
    {
        if (iso.isNullOrBlank()) return null
        // Strings with an offset parse through OffsetDateTime. Instant.parse is the second try,
        // and null comes back only when both fail.
        return runCatching { OffsetDateTime.parse(iso).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { Instant.parse(iso).toEpochMilli() }.getOrNull()
    }

    /**
     * Locale-aware variant of [DateFormat.getBestDateTimePattern].
     * For Russian, returns [nativePattern].
     * For all other languages, delegates to the best-pattern engine using [skeleton].
     */
    fun getLocalizedPattern(nativePattern: String, skeleton: String): String =
        if (AppLanguage.resolveLanguage() == "ru") nativePattern
        else DateFormat.getBestDateTimePattern(AppLanguage.currentLocale(), skeleton)
}
