/*
 * Holds the settings used when dictation opens, built through Builder, which starts with no accent
 * color, no locale, no prompt and a dark theme.
 */
package one.messaging.chatkit

/**
 * Open-time options for [SozvDictation].
 */
class SozvDictationOptions private constructor(
    val accentColor: Int?,
    val locale: String?,
    val isDarkTheme: Boolean,
    val prompt: String?,
) {
    class Builder {
        private var accentColor: Int? = null
        private var locale: String? = null
        private var isDarkTheme = true
        private var prompt: String? = null

        fun accentColor(color: Int): Builder = apply { accentColor = color }

        /**
         * Both overloads write the same field, so whichever is called last wins.
         */
        fun accentColor(colorString: String?): Builder =
            apply { accentColor = SozvChatAgent.parseColor(colorString) }

        /**
         * Surrounding whitespace is trimmed and a blank value becomes null, so "  " clears the
         * locale; prompt behaves the same way.
         */
        fun locale(locale: String?): Builder = apply { this.locale = locale?.trim()?.ifEmpty { null } }

        fun darkTheme(isDark: Boolean): Builder = apply { isDarkTheme = isDark }

        fun prompt(prompt: String?): Builder = apply { this.prompt = prompt?.trim()?.ifEmpty { null } }

        fun build(): SozvDictationOptions =
            SozvDictationOptions(accentColor, locale, isDarkTheme, prompt)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
