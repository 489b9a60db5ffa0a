package one.sozv.chatkit.list

// Media kinds a list preview may carry. [fromKey] maps a key (trimmed);
 // unrecognized -> `null`.
 enum class SozvConversationPreviewMedia(val key: String) {
    PHOTO("photo"),
    VIDEO("video"),
    VOICE("voice"),
    FILE("file"),
    LOCATION("location");

    companion object {
         @JvmStatic
         fun fromKey(value: String?): SozvConversationPreviewMedia? {
            val trimmed = value?.trim()
             // The comparison is case-sensitive, so "Photo" gives null.
             return entries.firstOrNull { it.key == trimmed }
        }
    }
}
