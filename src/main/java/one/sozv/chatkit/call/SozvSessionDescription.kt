package one.sozv.chatkit.call

/** A WebRTC SessionDescription, reduced to its wire shape. */
data class SozvSessionDescription(
  val type: Type,
  val sdp: String,
) {
  /**
   * The lowercase wire string is separate from the constant name.
   */
  enum class Type(val wire: String) {
    OFFER("offer"),
    ANSWER("answer"),
  }
}
