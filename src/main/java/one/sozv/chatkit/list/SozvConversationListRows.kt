/*
 * Turns a conversation-list snapshot and its arguments into an ordered list of row models, with
 * helpers that format badges, initials, preview lines and timestamps. The entry point is build. It
 * adds optional host-header and controls rows and a support row. It then adds one notice or a set
 * of skeleton rows, chosen from the state, and finally item rows grouped into sections. build
 * filters through visibleItems with the state's filter and query, so the emptiness checks and the
 * item rows agree. No state is kept between calls, and time reads the clock only through its
 * default now argument.
 */
package one.sozv.chatkit.list

import one.messaging.chatkit.SozvMessageText
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Pure row-model builder for the conversation list.
 */
object SozvConversationListRows {
    /**
     * Number of placeholder rows shown while no snapshot exists; each Skeleton row carries its own
     * index and this count.
     */
    const val SKELETON_ROWS: Int = 4

    /** One presentable list row. [key] is the stable row identity. */
    sealed class Row(val key: String) {
        /**
         * The key is fixed, while a new revision makes the row unequal to the previous one.
         */
        data class HostHeader(val revision: Int) : Row("host-header")

        data class Controls(
            val search: Boolean,
            val filters: List<SozvConversationFilter>,
        ) : Row("controls")

        data class Notice(
            val textKey: String,
            val retry: Boolean,
            val icon: String = "chats",
            val query: String? = null,
            val hintKey: String? = null,
        ) : Row("notice")

        /**
         * Keys differ by index, giving skeleton-0 to skeleton-3 with the default count.
         */
        data class Skeleton(val index: Int, val count: Int) : Row("skeleton-$index")

        data class Header(val section: String, val titleKey: String) : Row("header-$section")

        data class Support(val support: SozvSupportRow, val busy: Boolean) : Row("support")

        /**
         * The key includes the section and the position as well as the id, so a repeated id in one
         * section still gets distinct keys.
         */
        data class Item(
            val section: String,
            val item: SozvConversationItem,
            val index: Int,
            val count: Int,
        ) : Row("item-$section-${item.id}-$index")
    }

    /** Compact unread label: `null` when 0, `99+` above 99. */
    fun badge(unread: Int): String? = when {
        // Zero and negative counts both give no badge; 99 gives "99", and 100 gives "99+".
        unread <= 0 -> null
        unread > 99 -> "99+"
        else -> unread.toString()
    }

    /** One- or two-letter avatar initials with a neutral `?` fallback. */
    fun initials(item: SozvConversationItem): String {
        val explicit = item.initials?.trim()?.takeIf { it.isNotEmpty() }
        // Explicit initials win and are cut to two characters, so " ab c " trims to "ab c" and
        // yields "AB".
        if (explicit != null) return explicit.take(2).uppercase()
        // Otherwise the first letters of the first two whitespace-separated words are used, so
        // "ada lovelace king" gives "AL".
        val words = item.title.trim().split(Regex("\\s+"))
        val built = words.take(2).mapNotNull { it.firstOrNull()?.toString() }.joinToString("").uppercase()
        // A blank title splits into a single empty word with no first character, which leads to
        // the "?" fallback.
        return built.ifEmpty { "?" }
    }

    /**
     * The preview line. Uses the localized text picked from
     * [SozvConversationItem.previewTexts] through [SozvMessageText.pick] when
     * present, otherwise the raw [SozvConversationItem.preview].
     *
     * An own last message is wrapped in the `ownMessage` template from [texts]
     * (a `{{text}}` template, e.g. `"You: {{text}}"`); a template without the
     * placeholder is used as a prefix.
     */
    fun previewText(
        item: SozvConversationItem,
        args: SozvConversationListArgs,
        texts: Map<String, String>,
    ): String? {
        val rendered = item.previewTexts
            ?.let { SozvMessageText.pick(it, args.locale) }
            ?: item.preview
        // Missing or blank text returns null before the own-message template is considered.
        val body = rendered?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (!item.previewIsOwn) return body
        val own = texts["ownMessage"] ?: "{{text}}"
        // Template "You: {{text}}" with body "hi" gives "You: hi", and template "Me" gives "Me
        // hi". With no template, the body is returned unchanged.
        return if ("{{text}}" in own) own.replace("{{text}}", body) else "$own $body"
    }

    /** Short localized time for same-day timestamps, short localized date otherwise. */
    fun time(epochMillis: Long, locale: String?, now: Long = System.currentTimeMillis()): String {
        // Null or blank uses the default locale; an underscore tag such as en_US becomes en-US,
        // which forLanguageTag parses.
        val tag = locale?.trim()?.takeIf { it.isNotEmpty() }?.replace('_', '-')
        val local = if (tag == null) Locale.getDefault() else Locale.forLanguageTag(tag)
        val formatter = if (sameDay(epochMillis, now)) {
            DateFormat.getTimeInstance(DateFormat.SHORT, local)
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT, local)
        }
        return formatter.format(Date(epochMillis))
    }

    /**
     * Compares year and day of year in the default time zone, so two moments ten minutes apart
     * across midnight count as different days.
     */
    private fun sameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca[Calendar.YEAR] == cb[Calendar.YEAR] && ca[Calendar.DAY_OF_YEAR] == cb[Calendar.DAY_OF_YEAR]
    }

    /**
     * Apply the active filter and, when search is enabled, the query — matched
     * case-insensitively over title, preview, localized preview and context.
     */
    fun visibleItems(
        items: List<SozvConversationItem>,
        args: SozvConversationListArgs,
        filter: SozvConversationFilter,
        query: String,
    ): List<SozvConversationItem> {
        // The filter only applies when more than one filter is offered and it is one of them.
        val activeFilter = filter.takeIf { args.filters.size > 1 && it in args.filters }
            ?: SozvConversationFilter.ALL
        // With search disabled the needle is empty, so any query kept in the state is ignored.
        val needle = if (args.searchEnabled) query.trim().lowercase() else ""
        return items.filter { item ->
            activeFilter.matches(item) && (
                needle.isEmpty() ||
                    searchable(item, args).any { it.lowercase().contains(needle) }
                )
        }
    }

    /**
     * listOfNotNull drops the missing fields, so only present texts are searched.
     */
    private fun searchable(item: SozvConversationItem, args: SozvConversationListArgs): List<String> =
        listOfNotNull(item.title, item.preview, localizedPreview(item, args), item.contextText)

    private fun localizedPreview(item: SozvConversationItem, args: SozvConversationListArgs): String? =
        item.previewTexts?.let { SozvMessageText.pick(it, args.locale) }

    /** Flatten a snapshot into ordered rows. */
    fun build(
        args: SozvConversationListArgs,
        state: SozvConversationListState,
        suppressError: Boolean,
        showHostHeader: Boolean,
        hostRevision: Int,
    ): List<Row> = buildList {
        if (showHostHeader) add(Row.HostHeader(hostRevision))
        // A single filter offers no choice, so no filters are shown; visibleItems likewise falls
        // back to ALL in that case.
        val filters = if (args.filters.size > 1) args.filters else emptyList()
        if (args.searchEnabled || filters.isNotEmpty()) add(Row.Controls(args.searchEnabled, filters))

        val snapshot = state.snapshot
        // A support row needs both a snapshot that carries one and showSupport enabled, and it is
        // placed ahead of any notice.
        val support = snapshot?.support?.takeIf { args.showSupport }
        if (support != null) add(Row.Support(support, state.supportBusy))

        val items = snapshot?.items.orEmpty()
        val visible = visibleItems(items, args, state.filter, state.query)
        val query = state.query.trim()

        // The first matching branch wins. Without a snapshot, a recorded error shows a retry
        // notice unless it is suppressed, in which case skeletons appear. With items that all
        // filter out, the search notice is used only for an enabled, non-blank query, and a filter
        // notice is used otherwise.
        when {
            snapshot == null && state.lastError != null && !suppressError -> add(
                Row.Notice("error", retry = true, icon = "error"),
            )
            snapshot == null -> repeat(SKELETON_ROWS) { add(Row.Skeleton(it, SKELETON_ROWS)) }
            visible.isEmpty() && items.isNotEmpty() && args.searchEnabled && query.isNotEmpty() ->
                add(
                    Row.Notice(
                        "noMatchesFor",
                        retry = false,
                        icon = "search",
                        query = query,
                        hintKey = "noMatchesHint",
                    ),
                )
            visible.isEmpty() && items.isNotEmpty() -> add(
                Row.Notice(
                    "noMatches",
                    retry = false,
                    icon = if (state.filter == SozvConversationFilter.GROUPS) "groups" else "unread",
                ),
            )
            // Reached only when the snapshot holds no items at all.
            visible.isEmpty() -> add(
                Row.Notice("empty", retry = false, icon = "chats", hintKey = "emptyHint"),
            )
            else -> Unit
        }

        // Every branch that adds a notice or skeletons has an empty visible list, so those rows
        // never appear alongside item rows.
        if (args.layout == SozvConversationListLayout.FLAT) {
            addSection(this, "flat", null, visible)
        } else {
            // Live items come before ended ones, and each section numbers its items from zero on
            // its own.
            addSection(this, "live", "liveSection", visible.filter { it.isLive })
            addSection(this, "ended", "endedSection", visible.filterNot { it.isLive })
        }
    }

    private fun addSection(
        target: MutableList<Row>,
        section: String,
        titleKey: String?,
        items: List<SozvConversationItem>,
    ) {
        // An empty section adds neither a header nor items.
        if (items.isEmpty()) return
        if (titleKey != null) target += Row.Header(section, titleKey)
        // For example, three items get indices 0, 1 and 2, each with count 3.
        items.forEachIndexed { index, item -> target += Row.Item(section, item, index, items.size) }
    }
}
