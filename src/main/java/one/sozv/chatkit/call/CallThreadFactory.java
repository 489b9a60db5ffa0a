/*
 * A ThreadFactory that hands thread creation to one of two static builders by kind code. Kind 0
 * uses SozvTenantRoomSignaling.Companion.newSignalingThread; every other value uses
 * SozvRoomCall.createRoomThread. The thread that builder returns is given back as-is.
 */
package one.sozv.chatkit.call;

import java.util.concurrent.ThreadFactory;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class CallThreadFactory implements ThreadFactory {
    public final int kind;

    public CallThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                return SozvTenantRoomSignaling.Companion.newSignalingThread(runnable);
            }
            default: {
                return SozvRoomCall.createRoomThread(runnable);
            }
        }
    }
}
