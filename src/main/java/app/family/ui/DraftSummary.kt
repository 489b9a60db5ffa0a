package app.family.ui

/** One of the user's drafts. */
data class DraftSummary(
    val id: String,
    val vibeId: String,
    val prompt: String,
    val name: String?,
    /** "glyph:<name>" for a named glyph, or null. */
    val icon: String?,
    val sphere: String?,
    val versions: Int,
    val status: String?,
    val built: Boolean,
    val updatedAt: String?,
    val guest: Boolean,
) {
    /** The bare glyph name for a "glyph:<name>" icon, or "sparkle" as fallback. */
    fun iconName(): String = icon?.takeIf { it.startsWith("glyph:") }?.removePrefix("glyph:") ?: "sparkle"
}
