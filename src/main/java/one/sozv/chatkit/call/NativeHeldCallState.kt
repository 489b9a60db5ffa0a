/*
 * Holds a held call's id, display name, avatar URL and room flag.
 */
package one.sozv.chatkit.call

data class NativeHeldCallState(
    val callId: String,
    val name: String,
    val avatarUrl: String?,
    val isRoom: Boolean,
)
