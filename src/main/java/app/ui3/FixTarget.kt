package app.ui3

/**
 * Who gets a fix request for a vibe (GET fixes/target/<vibe>): [kind] "author", "team", "own" or
 * "none"; [draftId] names the draft when the vibe is the user's own.
 */
data class FixTarget(
    val kind: String,
    val draftId: String?,
    val author: FixPerson?,
    val signedIn: Boolean,
)
