/*
 * A Function1 that routes an array of event arguments to one of twenty handlers on
 * SozvAppCallSignaling, all bound to the one signaling instance held here. The handler is fixed by
 * the kind code. Codes 0 to 18 each name a handler, from join to retry, and its return value
 * passes back unchanged.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class SignalingArgsFunction implements Function1 {
    /**
     * Fixed at construction. A separate instance is needed for each event a caller wants to route,
     * since one object always reaches the same handler.
     */
    public final int kind;
    /**
     * Shared by every kind; the handler receives it as its first argument.
     */
    public final SozvAppCallSignaling signaling;

    public SignalingArgsFunction(SozvAppCallSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                return SozvAppCallSignaling.onJoin(this.signaling, (Object[]) value);
            }
            case 1: {
                return SozvAppCallSignaling.onLeave(this.signaling, (Object[]) value);
            }
            case 2: {
                return SozvAppCallSignaling.onMute(this.signaling, (Object[]) value);
            }
            case 3: {
                return SozvAppCallSignaling.onUnmute(this.signaling, (Object[]) value);
            }
            case 4: {
                return SozvAppCallSignaling.onHold(this.signaling, (Object[]) value);
            }
            case 5: {
                return SozvAppCallSignaling.onResume(this.signaling, (Object[]) value);
            }
            case 6: {
                return SozvAppCallSignaling.onKick(this.signaling, (Object[]) value);
            }
            case 7: {
                return SozvAppCallSignaling.onAdmit(this.signaling, (Object[]) value);
            }
            case 8: {
                return SozvAppCallSignaling.onReject(this.signaling, (Object[]) value);
            }
            case 9: {
                return SozvAppCallSignaling.onRaiseHand(this.signaling, (Object[]) value);
            }
            case 10: {
                return SozvAppCallSignaling.onTransfer(this.signaling, (Object[]) value);
            }
            case 11: {
                return SozvAppCallSignaling.onMerge(this.signaling, (Object[]) value);
            }
            case 12: {
                return SozvAppCallSignaling.onInvite(this.signaling, (Object[]) value);
            }
            case 13: {
                return SozvAppCallSignaling.onDecline(this.signaling, (Object[]) value);
            }
            case 14: {
                return SozvAppCallSignaling.onScreenShare(this.signaling, (Object[]) value);
            }
            case 15: {
                return SozvAppCallSignaling.onRecord(this.signaling, (Object[]) value);
            }
            case 16: {
                return SozvAppCallSignaling.onReconnect(this.signaling, (Object[]) value);
            }
            case 17: {
                return SozvAppCallSignaling.onDisconnect(this.signaling, (Object[]) value);
            }
            case 18: {
                return SozvAppCallSignaling.onRetry(this.signaling, (Object[]) value);
            }
            // Reached by 19 and by every value outside 0..18, including negatives, so onClose is
            // the fallback handler.
            default: {
                return SozvAppCallSignaling.onClose(this.signaling, (Object[]) value);
            }
        }
    }
}
