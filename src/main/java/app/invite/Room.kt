/*
 * Holds a room's id, kind, texts and status flags, with revokedBy optional.
 */
package app.invite

data class Room(
    val id: String,
    val kind: String,
    val title: String,
    val summary: String,
    val closed: Boolean,
    val live: Boolean,
    val unseen: Boolean,
    val revokedBy: String?
)
