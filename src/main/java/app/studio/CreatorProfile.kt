package app.studio

import java.util.ArrayList

/**
 * A creator's profile: the person, their bio, counts, cards and movements.
 *
 * @property person The creator person entity.
 * @property bio The bio of the creator.
 * @property url The creator url of the profile.
 * @property vibes The count of the creator’s vibes.
 * @property installs The total installations of the creator’s vibes.
 * @property remixes The total remixes of the creator’s vibes.
 * @property cards The cards of the creator’s vibes.
 * @property single The single creator status.
 * @property movements The movements of the creator.
 */
data class CreatorProfile(
    val person: Person,
    val bio: String,
    val url: String?,
    val vibes: Int,
    val installs: Int,
    val remixes: Int,
    val cards: ArrayList<VibeCard>,
    val single: Boolean,
    val movements: ArrayList<Any>
) {
    /**
     * Prints as Creator with every card in full. cards and movements are mutable lists, so
     * equality and hash change with their contents.
     */
    override fun toString(): String =
        "Creator(person=$person, bio=$bio, url=$url, vibes=$vibes, installs=$installs, remixes=$remixes, " +
            "cards=$cards, single=$single, movements=$movements)"
}
