/*
 * Defines the list filters, each with a lookup key and a label key, and tests conversation items
 * against them.
 */
package one.sozv.chatkit.list

/**
 * Filters conversations by unread state or group membership.
 */
enum class SozvConversationFilter(val key: String, internal val labelKey: String) {
    ALL("all", "filterAll"),
    UNREAD("unread", "filterUnread"),
    GROUPS("groups", "filterGroups"),
    ;

    /**
     * UNREAD passes only a positive unread count, so zero fails.
     */
    internal fun matches(item: SozvConversationItem): Boolean = when (this) {
        ALL -> true
        UNREAD -> item.unread > 0
        GROUPS -> item.isGroup
    }

    companion object {
        @JvmStatic
        fun fromKey(key: String?): SozvConversationFilter? =
            entries.firstOrNull { it.key == key?.trim() }
    }
}
