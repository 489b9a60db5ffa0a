/*
 * Turns message timestamps into calendar days for a time zone and labels the separators between
 * days. dayKey packs a day into one integer. kind compares that key with the keys for now and for
 * the day before. label turns the kind into a fixed word or a locale date pattern.
 * separatorIndices marks where each new day starts in a message list.
 */
package one.messaging.chatkit

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone

/**
 * Ключи дней и подписи разделителей дней в чате.
 */
object SozvChatDays {
    /**
     * Skeletons passed to the caller's pattern callback; label falls back to literal patterns when
     * the callback throws or returns blank.
     */
    const val SKELETON_DAY_MONTH = "dMMMM"
    const val SKELETON_DAY_MONTH_YEAR = "dMMMMy"

    enum class Kind { TODAY, YESTERDAY, THIS_YEAR, OTHER_YEAR }

    fun dayKey(time: Long, zone: TimeZone = TimeZone.getDefault()): Int {
        val cal = Calendar.getInstance(zone).apply { timeInMillis = time }
        // Year times 1000 plus day of year, e.g. year 2024, day 33 gives 2024033; day of year
        // never exceeds 366, so keys stay distinct.
        return cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR)
    }

    fun kind(time: Long, now: Long, zone: TimeZone = TimeZone.getDefault()): Kind {
        val dk = dayKey(time, zone)
        if (dk == dayKey(now, zone)) return Kind.TODAY
        val yesterday = Calendar.getInstance(zone).apply {
            timeInMillis = now
            // Stepping back through Calendar handles year rollover, so day 1 of a year compares
            // against the last day of the previous year.
            add(Calendar.DAY_OF_YEAR, -1)
        }.timeInMillis
        if (dk == dayKey(yesterday, zone)) return Kind.YESTERDAY
        val currentYear = Calendar.getInstance(zone).apply { timeInMillis = now }.get(Calendar.YEAR)
        // Integer division by 1000 recovers the year from the day key.
        return if (dk / 1000 == currentYear) Kind.THIS_YEAR else Kind.OTHER_YEAR
    }

    fun label(
        time: Long,
        now: Long,
        locale: Locale,
        today: String,
        yesterday: String,
        zone: TimeZone = TimeZone.getDefault(),
        pattern: (Locale, String) -> String,
    ): String {
        return when (kind(time, now, zone)) {
            Kind.TODAY -> today
            Kind.YESTERDAY -> yesterday
            Kind.THIS_YEAR, Kind.OTHER_YEAR -> {
                val skeleton = when (kind(time, now, zone)) {
                    Kind.OTHER_YEAR -> SKELETON_DAY_MONTH_YEAR
                    else -> SKELETON_DAY_MONTH
                }
                val fallback = when (kind(time, now, zone)) {
                    Kind.OTHER_YEAR -> "d MMMM y"
                    else -> "d MMMM"
                }
                // A throwing or blank callback result falls back to the literal pattern; the
                // formatter uses the same zone as dayKey so the shown day matches the grouping.
                val pat = runCatching { pattern(locale, skeleton).takeIf { it.isNotBlank() } }
                    .getOrNull()
                    ?: fallback
                SimpleDateFormat(pat, locale).apply { timeZone = zone }.format(Date(time))
            }
        }
    }

    fun separatorIndices(times: List<Long?>, zone: TimeZone = TimeZone.getDefault()): Set<Int> {
        val out = LinkedHashSet<Int>()
        var prev: Int? = null
        // Null timestamps are skipped and never get a separator, and each entry is compared only
        // with the previous non-null day, e.g. days [A, null, A, B] give {0, 3}.
        for ((index, time) in times.withIndex()) {
            if (time == null) continue
            val day = dayKey(time, zone)
            if (prev == null || day != prev) {
                out.add(index)
                prev = day
            }
        }
        return out
    }
}
