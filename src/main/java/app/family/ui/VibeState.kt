/*
 * Holds one vibe's configuration, publish and build state as an immutable value; toString is
 * overridden so it prints every field under the label State rather than VibeState.
 */
package app.family.ui

data class VibeState(
    val vibeId: String,
    val configured: Boolean,
    val bot: String?,
    val published: Boolean,
    val status: String?,
    val version: Int?,
    val builtVersion: Int?,
    val updateAvailable: Boolean,
    val link: String?,
    val cardLink: String?,
    val opens: Int
) {
    override fun toString(): String =
        "State(vibeId=$vibeId, configured=$configured, bot=$bot, published=$published, status=$status, " +
            "version=$version, builtVersion=$builtVersion, updateAvailable=$updateAvailable, link=$link, " +
            "cardLink=$cardLink, opens=$opens)"
}
