/*
 * A Function0 that reads one value from the held app signaling each time it is invoked, so
 * repeated calls see current data rather than a captured copy. Kind 0 gives the state, 1 the local
 * user id, 2 the connected flag, 3 the room id, and any other value the peer id.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class SignalingSupplier implements Function0 {
    public final int kind;
    public final SozvAppCallSignaling signaling;

    public SignalingSupplier(SozvAppCallSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return SozvAppCallSignaling.currentState(this.signaling);
            }
            case 1: {
                return SozvAppCallSignaling.localUserId(this.signaling);
            }
            case 2: {
                return SozvAppCallSignaling.isConnected(this.signaling);
            }
            case 3: {
                return SozvAppCallSignaling.roomId(this.signaling);
            }
            default: {
                return SozvAppCallSignaling.peerId(this.signaling);
            }
        }
    }
}
