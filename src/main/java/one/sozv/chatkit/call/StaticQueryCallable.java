/*
 * Function0 that captures no object. The kind alone picks one of ten static no-argument methods
 * across the package, and invoke returns that method's result.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class StaticQueryCallable implements Function0 {
    public final int kind;

    public StaticQueryCallable(int i) {
        this.kind = i;
    }

    @Override // Function0
    public final Object invoke() {
        // Kinds 0 to 2 call CallSession, 3 calls NativeCallActivity, and 4 calls SozvCallRuntime.
        // Kinds 5 to 8 each call a different class. Every value above 8 or below 0 returns
        // SozvWarmMediaHandle.noGate().
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.provideEarlyOffer();
            case 1:
                return SozvCallRuntime.CallSession.defaultValue();
            case 2:
                return SozvCallRuntime.CallSession.startEarlyOffer2();
            case 3:
                return NativeCallActivity.createDefault();
            case 4:
                return SozvCallRuntime.alwaysReady();
            case 5:
                return SozvCallTranscriptStore.createMainHandler();
            case 6:
                return SozvDeskTransferNotice.mainHandler();
            case 7:
                return SozvDeskTransferSession.mainHandler();
            case 8:
                return SozvTenantCallObserver.createMainHandler();
            default:
                return SozvWarmMediaHandle.noGate();
        }
    }
}
