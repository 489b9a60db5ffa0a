package app.family.ui

/**
 * A deleted vibe; every field, deletedAt included, is a plain string ([kind] "store" for a vibe taken from the Store).
 */
data class Deleted(
    val vibeId: String,
    val name: String,
    val icon: String,
    val sphere: String,
    val deletedAt: String,
    val kind: String
)
