package app.ui

/**
 * The keyed-text lookup under the name some screens use: every member hands on to [LocalizedStrings].
 */
object ResourceStrings {

    /** The text of a dotted key ("map.invite.title") or a source text, in the current language. */
    @JvmStatic
    fun text(key: String, vararg args: Any?): String = LocalizedStrings.getLocalizedString(key, *args)

    /** A map of texts by language: the current language's entry (see [LocalizedStrings.pickLocalizedValue]). */
    @JvmStatic
    fun localized(map: Map<*, *>?): String = LocalizedStrings.pickLocalizedValue(map)

    /** The text of a description key, in the current language. */
    @JvmStatic
    fun describe(key: String): String = LocalizedStrings.getLocalizedString(key)
}

/** `LocalizedStrings.tr(key, args)`: the short name of [LocalizedStrings.getLocalizedString]. */
fun LocalizedStrings.tr(key: String, vararg args: Any?): String = getLocalizedString(key, *args)
