/*
 * An immutable bar setup, created only through `Builder`, which normalizes its inputs. Unknown
 * sizes become regular, blank placeholder and locale become null, and a null theme means follow
 * the system. `visibleSuggestions` picks the chips the bar draws.
 */
package one.messaging.chatkit

/** Appearance and content of a [SozvAgentQuickBar]. */
class SozvAgentQuickBarConfig private constructor(
    val agent: SozvChatAgent,
    val size: Int,
    val placeholder: String?,
    val showSuggestions: Boolean,
    val darkTheme: Boolean?,
    val locale: String?,
) {
    class Builder(private val agent: SozvChatAgent) {
        private var size = SIZE_REGULAR
        private var placeholder: String? = null
        private var showSuggestions = false
        private var darkTheme: Boolean? = null
        private var locale: String? = null

        /**
         * Any value other than `SIZE_LARGE`, for example 5, falls back to `SIZE_REGULAR`.
         */
        fun size(size: Int) = apply { this.size = if (size == SIZE_LARGE) SIZE_LARGE else SIZE_REGULAR }
        fun placeholder(text: String?) = apply {
            // A blank text such as "  " becomes null, so the bar uses its localized placeholder.
            this.placeholder = text?.trim()?.takeIf { it.isNotEmpty() }
        }
        fun showSuggestions(value: Boolean) = apply { this.showSuggestions = value }
        /**
         * Null leaves the theme to the system night mode.
         */
        fun darkTheme(value: Boolean?) = apply { this.darkTheme = value }
        fun locale(tag: String?) = apply {
            this.locale = tag?.trim()?.takeIf { it.isNotEmpty() }
        }

        fun build(): SozvAgentQuickBarConfig =
            SozvAgentQuickBarConfig(agent, size, placeholder, showSuggestions, darkTheme, locale)
    }

    val isLarge: Boolean get() = size == SIZE_LARGE
    companion object {
        const val SIZE_REGULAR = 0
        const val SIZE_LARGE = 1

        /**
         * `visibleSuggestions` keeps, in order, the suggestions whose action is null or `isSend`,
         * up to this many.
         */
        const val MAX_SUGGESTIONS = 3

        @JvmStatic fun builder(agent: SozvChatAgent) = Builder(agent)
        /** Only the suggestions the widget actually shows. */
        internal fun visibleSuggestions(agent: SozvChatAgent): List<SozvChatAgentSuggestion> =
            agent.suggestions
                .filter { it.action?.isSend ?: true }
                .take(MAX_SUGGESTIONS)
    }
}
