/*
 * Holds one row entry: an optional peer id, a display name and an ARGB color.
 */
package one.sozv.chatkit.call

internal data class NativeRoomPerson(
    val peerId: String?,
    val name: String,
    val color: Int,
)
