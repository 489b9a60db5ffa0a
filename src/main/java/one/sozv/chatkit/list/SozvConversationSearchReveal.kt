package one.sozv.chatkit.list

// How the search field of the list is revealed.
    enum class SozvConversationSearchReveal(val key: String) {
 // The field is always visible.
        ALWAYS("always"),

 // The field is revealed by pulling the list.
        ON_PULL("onPull"),
        ;

        companion object {
            // Unknown or missing value -> [ALWAYS].
            @JvmStatic
            fun fromKey(value: String?): SozvConversationSearchReveal {
                val trimmed = value?.trim()
                // The match is case-sensitive after trimming, so "onpull" falls back to ALWAYS.
                return entries.firstOrNull { it.key == trimmed } ?: ALWAYS
            }
        }
    }
