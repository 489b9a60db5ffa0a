/*
 * Holds voice-session settings and builds them through Builder, either from setter calls or from a
 * JSONObject via fromJson. fromJson passes a key to the builder only when its JSON type matches,
 * so absent or mistyped keys keep their defaults. The builder normalizes as it goes: hints and
 * locale are trimmed with blanks dropped, and the idle timeouts are clamped to minimums. build()
 * also keeps the end timeout at or above the collapse timeout. DEFAULT is a builder built with no
 * setters called.
 */
package one.sozv.chatkit.voice

import org.json.JSONObject

class SozvAgentVoiceOptions private constructor(
    val hints: List<String>?,
    val earcon: Boolean,
    val preroll: Boolean,
    val startCollapsed: Boolean,
    val idleCollapseSec: Int,
    val idleEndSec: Int,
    val locale: String?,
    val isDarkTheme: Boolean?
) {
    class Builder {
        private var hints: List<String>? = null
        private var earcon = true
        private var preroll = true
        private var startCollapsed = false
        private var idleCollapseSec = DEFAULT_IDLE_COLLAPSE_SEC
        private var idleEndSec = DEFAULT_IDLE_END_SEC
        private var locale: String? = null
        private var isDarkTheme: Boolean? = null

        fun hints(hints: List<String>?): Builder {
            // Each hint is trimmed and blank ones are removed; a null list stays null, while a
            // list of only blanks becomes an empty list, not null.
            this.hints = hints?.map { it.trim() }?.filter { it.isNotEmpty() }
            return this
        }

        fun earcon(earcon: Boolean): Builder {
            this.earcon = earcon
            return this
        }

        fun preroll(preroll: Boolean): Builder {
            this.preroll = preroll
            return this
        }

        fun startCollapsed(startCollapsed: Boolean): Builder {
            this.startCollapsed = startCollapsed
            return this
        }

        /** Секунды простоя до сворачивания; не меньше 5. */
        fun idleCollapseSec(sec: Int): Builder {
            // Zero and negative values are clamped as well: 3 gives 5, and 30 stays 30.
            idleCollapseSec = if (sec < 5) 5 else sec
            return this
        }

        /** Секунды простоя до завершения; не меньше 10. */
        fun idleEndSec(sec: Int): Builder {
            idleEndSec = if (sec < 10) 10 else sec
            return this
        }

        fun locale(locale: String?): Builder {
            // An empty or whitespace-only locale becomes null, so it is treated the same as no
            // locale.
            this.locale = locale?.trim()?.takeIf { it.isNotEmpty() }
            return this
        }

        /** Тёмная тема; null — не задана. */
        fun isDarkTheme(isDarkTheme: Boolean?): Builder {
            this.isDarkTheme = isDarkTheme
            return this
        }

        /**
         * The end timeout is raised to the collapse timeout when smaller: collapse 200 with end
         * 180 yields end 200.
         */
        fun build(): SozvAgentVoiceOptions =
            SozvAgentVoiceOptions(
                hints, earcon, preroll, startCollapsed,
                idleCollapseSec, maxOf(idleEndSec, idleCollapseSec), locale, isDarkTheme
            )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        /** Значения по умолчанию. */
        @JvmField
        val DEFAULT: SozvAgentVoiceOptions = builder().build()

        /** Построить из JSON; для null — [DEFAULT]. */
        @JvmStatic
        fun fromJson(data: JSONObject?): SozvAgentVoiceOptions {
            if (data == null) return DEFAULT
            val b = builder()
            // Array entries that are not strings are skipped rather than converted.
            data.optJSONArray("hints")?.let { arr ->
                b.hints((0 until arr.length()).mapNotNull { arr.opt(it) as? String })
            }
            // The is Boolean check ignores a string "true" or a number, so the builder default
            // stays in place.
            if (data.opt("earcon") is Boolean) b.earcon(data.getBoolean("earcon"))
            if (data.opt("preroll") is Boolean) b.preroll(data.getBoolean("preroll"))
            if (data.opt("startCollapsed") is Boolean) b.startCollapsed(data.getBoolean("startCollapsed"))
            (data.opt("idleCollapseSec") as? Number)?.let { b.idleCollapseSec(it.toInt()) }
            (data.opt("idleEndSec") as? Number)?.let { b.idleEndSec(it.toInt()) }
            // An explicit JSON null leaves the locale unset; any other present value goes to
            // locale(), which trims it.
            if (data.has("locale") && !data.isNull("locale")) {
                b.locale(data.optString("locale", ""))
            }
            if (data.opt("isDarkTheme") is Boolean) b.isDarkTheme(data.getBoolean("isDarkTheme"))
            return b.build()
        }

        /**
         * Both defaults are above the builder minimums of 5 and 10, so they pass through
         * unchanged.
         */
        const val DEFAULT_IDLE_COLLAPSE_SEC = 60
        const val DEFAULT_IDLE_END_SEC = 180
    }
}
