package one.sozv.chatkit.list

/** Layout of the conversation list, identified by its [key]. */
enum class SozvConversationListLayout(
    val key: String,
) {
    /** Items grouped in sections. */
    SECTIONS("sections"),

    /** One continuous list. */
    FLAT("flat"),

    ;

    companion object {
        /**
         * Matching ignores case and surrounding whitespace, so " Flat " gives FLAT. Null or
         * unknown keys give SECTIONS.
         */
        @JvmStatic
        fun fromKey(key: String?): SozvConversationListLayout =
            entries.firstOrNull { it.key.equals(key?.trim(), ignoreCase = true) } ?: SECTIONS
    }
}
