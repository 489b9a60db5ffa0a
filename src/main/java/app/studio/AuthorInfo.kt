package app.studio

/**
 * An author with their profile url and counts.
 *
 * @property person The creator person entity.
 * @property url The profile url of the creator.
 * @property vibesCount The count of the vibes by the creator.
 * @property installs The total installations of the author’s vibes.
 */
data class AuthorInfo(
    val person: Person,
    val url: String?,
    val vibesCount: Int,
    val installs: Int
) {
    /**
     * Prints under the name Author, not AuthorInfo; a null url prints as null.
     */
    override fun toString(): String =
        "Author(person=$person, url=$url, vibesCount=$vibesCount, installs=$installs)"
}
