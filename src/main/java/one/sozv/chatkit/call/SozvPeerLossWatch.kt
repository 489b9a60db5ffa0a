package one.sozv.chatkit.call

/** One-shot end-the-call watch for a failed leg teardown.
  * Arms only while the leg holds no media, is not intentionally ending,
  * and its peer is still in the room. Disarms the instant any of those
  * stops being true. */
class SozvPeerLossWatch(
  private val timeoutMs: Long = DEFAULT_TIMEOUT_MS,
  private val schedule: (Runnable, Long) -> Unit,
  private val cancel: (Runnable) -> Unit,
  private val onLost: () -> Unit,
) {
  private var pending: Runnable? = null
  private var released = false

  fun onMedia(hasMedia: Boolean, peerPresent: Boolean, ended: Boolean) {
    if (released) return
    if (hasMedia || ended || !peerPresent) { disarm(); return }
    // An armed watch is not restarted, so the timeout counts from the first arming.
    if (pending == null) {
      val task = Runnable { fire() }
      pending = task
      schedule(task, timeoutMs)
    }
  }

  /** Stops the watch for good; whatever is pending is cancelled. */
  fun release() {
    released = true
    disarm()
  }

  val isArmed: Boolean get() = pending != null

  private fun fire() {
    // A task that runs after disarm or release does nothing.
    if (pending == null || released) return
    // Cleared first, so a later onMedia can arm a fresh watch.
    pending = null
    onLost()
  }

  private fun disarm() {
    pending?.let(cancel)
    pending = null
  }

  companion object {
    /** The armed timeout ran out. */
    @JvmStatic fun expire(watch: SozvPeerLossWatch) = watch.fire()
    const val DEFAULT_TIMEOUT_MS = 30_000L
  }
}
