package app.studio

/**
 * A fork of a vibe.
 *
 * @property vibeId The unique identifier of the vibe.
 * @property name The name of the vibe.
 * @property authorHandle The username of the creator.
 */
data class Fork(val vibeId: String, val name: String?, val authorHandle: String?)
