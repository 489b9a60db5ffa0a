/*
 * Value holding one ICE candidate: its SDP line, media id and m-line index.
 */
package one.sozv.chatkit.call

data class SozvIceCandidate(
    val candidate: String,
    val sdpMid: String?,
    val sdpMLineIndex: Int,
)
