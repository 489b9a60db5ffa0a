/*
 * Models one conversation-list row as an immutable value and provides a builder that cleans up its
 * inputs. Callers get a Builder from builder(id, title), or from an existing item's newBuilder(),
 * then set optional fields and call build(), which passes the builder's current fields to the
 * constructor. The setters are where normalization happens: blank URLs and empty preview-text maps
 * become null, and negative counts become zero. The primary constructor is public, so items
 * created with it directly skip that normalization. equals and hashCode both cover all eighteen
 * properties.
 */
package one.sozv.chatkit.list

public data class SozvConversationItem(
    val id: String,
    val title: String,
    val avatarUrl: String?,
    val initials: String?,
    val contextIconSvg: String?,
    val contextIconUrl: String?,
    val contextText: String?,
    val preview: String?,
    val previewTexts: Map<String, String>?,
    val previewIsOwn: Boolean,
    val updatedAt: Long?,
    val unread: Int,
    val isLive: Boolean,
    val isGroup: Boolean,
    val isOnline: Boolean,
    val memberCount: Int,
    val previewMedia: SozvConversationPreviewMedia?,
    val hasActiveCall: Boolean,
) {

    /**
     * Two items are equal only when every property matches. previewTexts is compared with Map
     * equality, so the builder's copied map still equals an original map with the same entries.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SozvConversationItem) return false
        return id == other.id &&
            title == other.title &&
            avatarUrl == other.avatarUrl &&
            initials == other.initials &&
            contextIconSvg == other.contextIconSvg &&
            contextIconUrl == other.contextIconUrl &&
            contextText == other.contextText &&
            preview == other.preview &&
            previewTexts == other.previewTexts &&
            previewIsOwn == other.previewIsOwn &&
            updatedAt == other.updatedAt &&
            unread == other.unread &&
            isLive == other.isLive &&
            isGroup == other.isGroup &&
            isOnline == other.isOnline &&
            memberCount == other.memberCount &&
            previewMedia == other.previewMedia &&
            hasActiveCall == other.hasActiveCall
    }

    /**
     * Folds each property in the same order as equals, multiplying by 31 at every step. A null
     * field adds 0, and Int fields are added as they are. Any property added to or removed from
     * equals must be changed here too, or equal items could hash differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (initials?.hashCode() ?: 0)
        result = 31 * result + (contextIconSvg?.hashCode() ?: 0)
        result = 31 * result + (contextIconUrl?.hashCode() ?: 0)
        result = 31 * result + (contextText?.hashCode() ?: 0)
        result = 31 * result + (preview?.hashCode() ?: 0)
        result = 31 * result + (previewTexts?.hashCode() ?: 0)
        result = 31 * result + previewIsOwn.hashCode()
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + unread
        result = 31 * result + isLive.hashCode()
        result = 31 * result + isGroup.hashCode()
        result = 31 * result + isOnline.hashCode()
        result = 31 * result + memberCount
        result = 31 * result + (previewMedia?.hashCode() ?: 0)
        result = 31 * result + hasActiveCall.hashCode()
        return result
    }

    /**
     * Every value goes back through the setters, so normalization is applied again. For example,
     * an item constructed directly with unread = -3 and avatarUrl = "  " comes back from
     * newBuilder().build() with unread 0 and avatarUrl null.
     */
    public fun newBuilder(): Builder =
        builder(id, title)
            .avatarUrl(avatarUrl)
            .initials(initials)
            .contextIconSvg(contextIconSvg)
            .contextIconUrl(contextIconUrl)
            .contextText(contextText)
            .preview(preview)
            .previewTexts(previewTexts)
            .previewIsOwn(previewIsOwn)
            .updatedAt(updatedAt)
            .unread(unread)
            .live(isLive)
            .group(isGroup)
            .online(isOnline)
            .memberCount(memberCount)
            .previewMedia(previewMedia)
            .activeCall(hasActiveCall)

    /**
     * id and title are fixed when the builder is created and have no setters. Unlike the URLs,
     * they are not trimmed.
     */
    public class Builder(
        private val id: String,
        private val title: String,
    ) {
        private var avatarUrl: String? = null
        private var initials: String? = null
        private var contextIconSvg: String? = null
        private var contextIconUrl: String? = null
        private var contextText: String? = null
        private var preview: String? = null
        private var previewTexts: Map<String, String>? = null
        private var previewIsOwn: Boolean = false
        private var updatedAt: Long? = null
        private var unread: Int = 0
        // This is the only Boolean that defaults to true, so an item built without calling live()
        // counts as live.
        private var isLive: Boolean = true
        private var isGroup: Boolean = false
        private var isOnline: Boolean = false
        private var memberCount: Int = 0
        private var previewMedia: SozvConversationPreviewMedia? = null
        private var hasActiveCall: Boolean = false

        // Blank URLs are stored as null.
        public fun avatarUrl(value: String?): Builder = apply {
            // Surrounding whitespace is removed before the empty check. For example, " a.png " is
            // stored as "a.png", and "   " becomes "" and is then stored as null.
            avatarUrl = value?.trim()?.takeIf { it.isNotEmpty() }
        }

        public fun initials(value: String?): Builder = apply { initials = value }

        public fun contextIconSvg(value: String?): Builder = apply { contextIconSvg = value }

        // Uses the same trim-then-null rule as avatarUrl.
        public fun contextIconUrl(value: String?): Builder = apply {
            contextIconUrl = value?.trim()?.takeIf { it.isNotEmpty() }
        }

        public fun contextText(value: String?): Builder = apply { contextText = value }

        public fun preview(value: String?): Builder = apply { preview = value }

        // Empty maps are stored as null; others are copied.
        public fun previewTexts(value: Map<String, String>?): Builder = apply {
            previewTexts = value?.takeIf(Map<String, String>::isNotEmpty)?.toMap()
        }

        public fun previewIsOwn(value: Boolean): Builder = apply { previewIsOwn = value }

        public fun updatedAt(value: Long?): Builder = apply { updatedAt = value }

        // Clamps at zero: -5 is stored as 0, and 7 is stored as 7.
        public fun unread(value: Int): Builder = apply { unread = value.coerceAtLeast(0) }

        public fun live(value: Boolean): Builder = apply { isLive = value }

        public fun group(value: Boolean): Builder = apply { isGroup = value }

        public fun online(value: Boolean): Builder = apply { isOnline = value }

        // Uses the same clamp as unread, so a negative count is stored as 0.
        public fun memberCount(value: Int): Builder = apply { memberCount = value.coerceAtLeast(0) }

        public fun previewMedia(value: SozvConversationPreviewMedia?): Builder = apply {
            previewMedia = value
        }

        public fun activeCall(value: Boolean): Builder = apply { hasActiveCall = value }

        // build can be called more than once. Each call uses the field values set at that moment,
        // and later setter calls affect only later builds.
        public fun build(): SozvConversationItem = SozvConversationItem(id = id,
            title = title,
            avatarUrl = avatarUrl,
            initials = initials,
            contextIconSvg = contextIconSvg,
            contextIconUrl = contextIconUrl,
            contextText = contextText,
            preview = preview,
            previewTexts = previewTexts,
            previewIsOwn = previewIsOwn,
            updatedAt = updatedAt,
            unread = unread,
            isLive = isLive,
            isGroup = isGroup,
            isOnline = isOnline,
            memberCount = memberCount,
            previewMedia = previewMedia,
            hasActiveCall = hasActiveCall)
    }

    public companion object {
        /**
         * Lets Java callers write SozvConversationItem.builder(id, title) without going through
         * Companion.
         */
        @JvmStatic
        public fun builder(
            id: String,
            title: String,
        ): Builder =
            Builder(id = id, title = title)
    }
}
