/*
 * Holds the conversation list's configuration as an immutable value, made either through the
 * fluent Builder or decoded from a loosely typed map by fromMap. Both routes end in Builder.build,
 * so the builder's normalisation applies to every instance made that way: trimmed non-empty
 * strings, a copied text map, de-duplicated filters, and a null reveal mode becoming ALWAYS.
 * newBuilder copies an instance back into a builder so callers can change a few fields and build
 * again. Two derived properties combine fields: pull-to-reveal needs search on, and an explicit
 * theme mode outranks the dark-theme flag.
 */
package one.sozv.chatkit.list

import one.sozv.chatkit.call.SozvTenantCallArgs

/**
 * Configuration for [SozvConversationListView]. Immutable; build via the [Builder].
 */
data class SozvConversationListArgs(
    /** Locale override; `null` when not set. */
    val locale: String?,

    val themeMode: String?,

    val isDarkTheme: Boolean?,

    /** Optional accent color (ARGB). */
    val accentColor: Int?,

    /** String-table overrides by key. */
    val texts: Map<String, String>?,

    /** Show the support row. */
    val showSupport: Boolean,

    /** Section-wrapped vs continuous flat list. */
    val layout: SozvConversationListLayout,

    /** Render timestamp labels. */
    val showsTime: Boolean,

    /** Filters offered by the list. */
    val filters: List<SozvConversationFilter>,

    /** Show the search field. */
    val searchEnabled: Boolean,

    /**
     * When the search field is shown. `ALWAYS` = permanently visible (default);
     * `ON_PULL` = hidden until the user pulls the list down.
     * Ignored unless [searchEnabled] is true.
     */
    val searchReveal: SozvConversationSearchReveal = SozvConversationSearchReveal.ALWAYS,
) {
    /** Pull-to-reveal search: only meaningful when search is on. */
    internal val pullRevealsSearch: Boolean get() = searchEnabled && searchReveal == SozvConversationSearchReveal.ON_PULL

    /** An explicit "dark"/"light" theme mode wins; otherwise falls back to [isDarkTheme]. */
    internal val resolvedDark: Boolean?
        get() = when (themeMode?.trim()?.lowercase()) {
            "dark" -> true
            "light" -> false
            else -> isDarkTheme
        }

    /**
     * Passes isDarkTheme and accentColor through the setters that accept null, so values left
     * unset stay null in the copy instead of picking up defaults.
     */
    fun newBuilder(): Builder = Builder()
        .locale(locale)
        .themeMode(themeMode)
        .darkTheme(isDarkTheme)
        .accentColorArgb(accentColor)
        .texts(texts)
        .showSupport(showSupport)
        .layout(layout)
        .showsTime(showsTime)
        .filters(filters)
        .searchEnabled(searchEnabled)
        .searchReveal(searchReveal)

    /**
     * These defaults are what builder().build() and fromMap(null) yield: support shown, sectioned
     * layout, no time labels, no filters, search off, reveal ALWAYS.
     */
    class Builder {
        private var locale: String? = null
        private var themeMode: String? = null
        private var darkTheme: Boolean? = null
        private var accentColor: Int? = null
        private var texts: Map<String, String>? = null
        private var showSupport: Boolean = true
        private var layout: SozvConversationListLayout = SozvConversationListLayout.SECTIONS
        private var showsTime: Boolean = false
        private var filters: List<SozvConversationFilter> = emptyList()
        private var searchEnabled: Boolean = false
        private var searchReveal: SozvConversationSearchReveal = SozvConversationSearchReveal.ALWAYS

        // Blank input stores null, so "  en " becomes "en" and "   " becomes null.
        fun locale(locale: String?): Builder = apply {
            this.locale = locale
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

        // Same normalisation as locale; resolvedDark later matches the stored value
        // case-insensitively against "dark" and "light".
        fun themeMode(themeMode: String?): Builder = apply {
            this.themeMode = themeMode
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

        fun darkTheme(darkTheme: Boolean?): Builder = apply { this.darkTheme = darkTheme }

        // Accepts null to clear the colour, unlike the Int overload below.
        fun accentColorArgb(accentColor: Int?): Builder = apply { this.accentColor = accentColor }

        fun accentColor(colorValue: Int): Builder = apply {
            this.accentColor = colorValue
        }

        fun accentColor(colorValue: String?): Builder = apply {
            // The text is handed to SozvTenantCallArgs.parseColor and its result is stored as is,
            // including null.
            this.accentColor = SozvTenantCallArgs.parseColor(colorValue)
        }

        fun texts(texts: Map<String, String>?): Builder = apply {
            // Copies the caller's map, so later changes to that map do not reach the built args.
            this.texts = texts?.toMap()
        }

        fun text(key: String, value: String): Builder = apply {
            // Each call builds a new map; a repeated key replaces the earlier value, so
            // text("a","1") then text("a","2") leaves a mapped to "2".
            texts = (texts.orEmpty() + (key to value))
        }

        fun showSupport(showSupport: Boolean): Builder = apply { this.showSupport = showSupport }

        fun layout(value: SozvConversationListLayout): Builder = apply { this.layout = value }

        fun showsTime(showsTime: Boolean): Builder = apply { this.showsTime = showsTime }

        fun filters(filters: List<SozvConversationFilter>?): Builder = apply {
            // null means no filters; distinct keeps the first occurrence in order, so [ALL, X,
            // ALL] becomes [ALL, X].
            this.filters = (filters ?: emptyList()).distinct()
        }

        fun searchEnabled(searchEnabled: Boolean): Builder = apply { this.searchEnabled = searchEnabled }

        fun searchReveal(searchReveal: SozvConversationSearchReveal?): Builder = apply {
            // null restores the default rather than keeping the previously set mode.
            this.searchReveal = searchReveal ?: SozvConversationSearchReveal.ALWAYS
        }

        fun build(): SozvConversationListArgs = SozvConversationListArgs(
            locale = locale,
            themeMode = themeMode,
            isDarkTheme = darkTheme,
            accentColor = accentColor,
            texts = texts,
            showSupport = showSupport,
            layout = layout,
            showsTime = showsTime,
            filters = filters,
            searchEnabled = searchEnabled,
            searchReveal = searchReveal,
        )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        /**
         * Decodes the args from a map; missing or mistyped values fall back to the defaults.
         */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>?): SozvConversationListArgs {
            // A null map yields exactly the builder defaults.
            if (map == null) return Builder().build()

            val texts = (map["texts"] as? Map<*, *>)?.mapNotNull { (keyValue, value) ->
                val key = keyValue as String
                // Entries whose value is not a String are dropped instead of failing the whole
                // map.
                val mapped = value as? String ?: return@mapNotNull null
                key to mapped
            }?.toMap()

            // Items that are not strings or that fromKey maps to null are skipped; a non-list
            // value leaves filters null, which the builder turns into an empty list.
            val filters = (map["filters"] as? List<*>)
                ?.mapNotNull { SozvConversationFilter.fromKey(it as? String) }

            // The Boolean fallbacks repeat the builder's own defaults when a value is absent or
            // not a Boolean; a null result from the reveal fromKey becomes ALWAYS in the builder.
            return Builder()
                .locale(map["locale"] as? String)
                .themeMode(map["themeMode"] as? String)
                .darkTheme(map["isDarkTheme"] as? Boolean)
                .accentColorArgb(SozvTenantCallArgs.parseColor(map["accentColor"]))
                .texts(texts)
                .showSupport(map["showSupport"] as? Boolean ?: true)
                .layout(SozvConversationListLayout.fromKey(map["layout"] as? String))
                .showsTime(map["showsTime"] as? Boolean ?: false)
                .filters(filters)
                .searchEnabled(map["searchEnabled"] as? Boolean ?: false)
                .searchReveal(SozvConversationSearchReveal.fromKey(map["searchReveal"] as? String))
                .build()
        }
    }
}
