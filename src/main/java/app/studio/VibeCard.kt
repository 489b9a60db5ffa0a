package app.studio

/**
 * A card view of a vibe.
 *
 * @property vibeId The unique identifier of the vibe.
 * @property name The name of the vibe.
 * @property icon The icon of the vibe.
 * @property sphere The category name of the vibe.
 * @property tagline The tagline of the vibe.
 * @property installs The install’s count of the vibe.
 * @property price The price of the vibe.
 * @property url The web url of the vibe.
 * @property author The creator person entity.
 * @property installed The installation status of the vibe.
 * @property payable The payment status of the vibe.
 */
data class VibeCard(
    val vibeId: String,
    val name: String,
    val icon: String?,
    val sphere: String,
    val tagline: String,
    val installs: Int,
    val price: String?,
    val url: String?,
    val author: Person?,
    val installed: Boolean,
    val payable: Boolean
) {
    /**
     * The icon may be null and is passed as is to VibeRepository.glyphName.
     */
    fun iconGlyph(): String {
        return StoreApi.glyphName(icon)
    }

    /**
     * Prints as Card(...) with every field, including icon, price, url and author, which print as
     * null when absent.
     */
    override fun toString(): String =
        "Card(vibeId=$vibeId, name=$name, icon=$icon, sphere=$sphere, tagline=$tagline, installs=$installs, " +
            "price=$price, url=$url, author=$author, installed=$installed, payable=$payable)"
}
