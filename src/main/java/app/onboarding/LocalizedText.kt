/*
 * Looks up user-facing text by key and formats dates for the language given by
 * AppLanguage.resolveLanguage. Both text tables come from OnboardingLoader and load lazily on
 * first lookup, and keyed texts take priority over the per-language translations. translate passes
 * lookup's result through CharacterNameFixer, and formatDate keeps one SimpleDateFormat per
 * language and skeleton.
 */
package app.onboarding

import android.text.format.DateFormat
import app.lira.OnboardingLoader
import app.ui.LocalizedStrings
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

object LocalizedText {
    @Suppress("UNCHECKED_CAST")
    private val translations: Lazy<Map<String, Map<String, String>>> = lazy(OnboardingLoader(24) as () -> Map<String, Map<String, String>>)

    /** Texts under dotted keys ("step.title"), from the onboarding/ui json files: key -> language -> text. */
    @Suppress("UNCHECKED_CAST")
    private val keyedTexts: Lazy<Map<String, Map<String, String>>> = lazy(OnboardingLoader(18) as () -> Map<String, Map<String, String>>)

    init {
        Collections.synchronizedSet(HashSet<String>())
    }

    private val formatCache: HashMap<String, SimpleDateFormat> = HashMap()

    /** The text for [key], the companion's name in it put as the user chose it (CharacterNameFixer). */
    @JvmStatic
    fun translate(key: String): String = CharacterNameFixer.inflectCharacterName(lookup(key))

    @JvmStatic
    fun lookup(key: String): String {
        // Для "ru" и при отсутствии перевода возвращается часть ключа до `||`.
        keyedTexts.value[key]?.let { return LocalizedStrings.pickLocalizedValue(it) }
        // For example, "Start||onb.next" defaults to "Start", and a key without "||" is its own
        // default.
        val resolvedDefault = key.substringBefore("||")
        val locale = AppLanguage.resolveLanguage()
        if (locale == "ru") {
            return resolvedDefault
        }
        // An empty translation counts as missing and falls back to the default.
        return translations.value[key]?.get(locale)?.takeIf { it.length > 0 } ?: resolvedDefault
    }

    @JvmStatic
    fun fillPlaceholders(template: String, args: Array<Any?>): String {
        // Replaces in argument order on the running result. A Pair fills "{first}", any other
        // value fills "{index}", and the index counts Pairs too. For example, "{0} and {who}" with
        // ["tea", "who" to "Ann"] gives "tea and Ann", and a null value prints as "null".
        return args.withIndex().fold(template) { acc, (index, value) ->
            if (value is Pair<*, *>) acc.replace("{" + value.first + "}", value.second.toString())
            else acc.replace("{" + index + "}", value.toString())
        }
    }

    /**
     * The lock on LocalizedText covers the cache map and the shared SimpleDateFormat's format
     * call.
     */
    @Synchronized
    fun formatDate(millis: Long, skeleton: String): String {
        // Кеш форматов по языку и шаблону; доступ синхронизирован.
        val locale = AppLanguage.resolveLanguage()
        val cacheKey = locale + "|" + skeleton
        return formatCache.getOrPut(cacheKey) {
            val resolvedLocale = Locale(locale)
            // Removes space, comma, period and middle dot before getBestDateTimePattern. The cache
            // key keeps the raw skeleton, so "d MMM" and "dMMM" get separate entries.
            val cleanSkeleton: String = kotlin.text.StringBuilder().let { sb ->
                for (ch in skeleton) {
                    if (!" ,.·".contains(ch)) sb.append(ch)
                }
                sb
            }.toString()
            val pattern = DateFormat.getBestDateTimePattern(
                resolvedLocale, cleanSkeleton
            )
            SimpleDateFormat(pattern, resolvedLocale)
        }.format(millis)
    }
}
