package one.sozv.chatkit.call

/**
 * The status line of a call screen (an L10n key of NativeCallL10n), from the call's state.
 */
object SozvCallStatePresentation {
    fun status(
        answered: Boolean?,
        video: Boolean?,
        mediaConnected: Boolean?,
        ended: Boolean,
        incoming: Boolean = false,
    ): String = when {
        ended -> "Call ended"
        incoming && answered != true -> if (video == true) "Incoming video call..." else "Incoming call..."
        mediaConnected == true -> "In room"
        video == true -> "Connecting video..."
        else -> "Connecting..."
    }

    fun status(snapshot: NativeCallScreenSnapshot): String = status(
        answered = !snapshot.isIncoming,
        video = snapshot.isVideo,
        mediaConnected = snapshot.isConnected,
        ended = false,
        incoming = snapshot.isIncoming,
    )
}
