/*
 * Pairs a Person with bio text and an optional url.
 */
package app.studio

data class Profile(
    val person: Person,
    val bio: String,
    val url: String?,
)
