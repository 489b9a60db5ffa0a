/*
 * Snapshot of a call's current and available audio routes; needsChooser becomes true once any
 * external route is available.
 */
package one.sozv.chatkit.call

data class SozvAudioRouteState(
    val callId: String,
    val current: SozvAudioRoute?,
    val available: List<SozvAudioRoute>,
) {
    val needsChooser: Boolean
        get() = available.any(SozvAudioRoute::isExternal)

    val isSpeaker: Boolean
        get() = current?.kind == SozvAudioRouteKind.SPEAKER
}
