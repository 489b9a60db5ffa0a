/*
 * Declares media hooks for a voice call: capture and early-offer flags, marks, prewarmed media
 * handoff and early-offer supply.
 */
package one.sozv.chatkit.call

public interface SozvVoiceMediaSignaling {

    public val captureDeferred: Boolean

    public val wantsEarlyOffer: Boolean

    public fun mediaMark(tag: String, detail: String? = null)

    public fun takeWarmMedia(timeoutMs: Long): SozvWarmMedia?

    public fun provideEarlyOffer(description: SozvSessionDescription?, onReady: () -> Unit)
}
