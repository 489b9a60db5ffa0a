package app.me

import java.util.Locale

/** Number formatting of the "me" cards. */
object MeCardUtils {
    /** A score as shown beside a name: whole numbers without a fraction, others with one decimal (3 -> "3", 2.45 -> "2.5"). */
    @JvmStatic
    fun formatNumber(value: Double): String =
        if (value == Math.rint(value)) value.toLong().toString() else String.format(Locale.ROOT, "%.1f", value)
}
