package app.ui

import app.onboarding.AppLanguage
import app.onboarding.LocalizedText

/**
 * The app's text lookup. A key is the Russian source text ("a||b" shows "a" when there is no
 * entry) or a dotted key of the keyed texts ("step.title"); the tables are LocalizedText's.
 */
object LocalizedStrings {

    /** The text for [key] in the current language, `{0}`.. filled from [args] (a Pair fills `{name}`). */
    @JvmStatic
    fun getLocalizedString(key: String, vararg args: Any?): String =
        LocalizedText.fillPlaceholders(LocalizedText.translate(key), arrayOf(*args))

    /**
     * [forms] holds the forms for 1, 2-4 and 5+ separated by `|` ("{n} год|{n} года|{n} лет");
     * the Russian rule picks one and `{n}` becomes [count]. Two forms are singular and plural.
     */
    @JvmStatic
    fun getPluralString(count: Int, forms: String): String {
        val options = LocalizedText.translate(forms).split("|")
        val n = Math.abs(count)
        val index = when {
            options.size >= 3 -> when {
                n % 10 == 1 && n % 100 != 11 -> 0
                n % 10 in 2..4 && n % 100 !in 12..14 -> 1
                else -> 2
            }
            options.size == 2 -> if (n == 1) 0 else 1
            else -> 0
        }
        return options[index].replace("{n}", count.toString())
    }

    /**
     * A map of texts by language: the current language when it is not empty, else "ru" (even if
     * empty), then "en", then "".
     */
    @JvmStatic
    fun pickLocalizedValue(map: Map<*, *>?): String {
        if (map == null) return ""
        val current = map[AppLanguage.resolveLanguage()] as String?
        if (current != null && current.isNotEmpty()) {
            return current
        }
        val ru = map["ru"] as String?
        if (ru != null) {
            return ru
        }
        return map["en"] as String? ?: ""
    }

    @JvmStatic
    fun formatDate(millis: Long, skeleton: String): String = LocalizedText.formatDate(millis, skeleton)
}
