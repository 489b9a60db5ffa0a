/*
 * Runnable that lets one class post any of thirteen call-related tasks. The selector fixed at
 * construction picks the static method and the type that owner is cast to. Because owner is
 * untyped, a wrong pairing shows up only when the task runs, as a ClassCastException on that
 * thread.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import java.util.List;

/** Runs the call task picked by {@code kind} on {@code owner}. */
public final class CallTaskRunnable implements Runnable {
    public final int kind;
    /**
     * Not always a view or controller: kind 4 expects a List, kind 10 a JSONObject and kind 11 a
     * String.
     */
    public final Object owner;

    public CallTaskRunnable(int kind, Object owner) { this.kind = kind; this.owner = owner; }
    @Override public void run() {
        switch (kind) {
            case 0: NativeHeldCallRowView.relayoutName((NativeHeldCallRowView) owner);
                break;
            case 1: RoundedTextureVideoRenderer.notifyFirstFrame((RoundedTextureVideoRenderer) owner);
                break;
            case 2: SozvAgentCallScreen.syncCard((SozvCallTranscriptCardView) owner);
                break;
            case 3: SozvAudioRouter.refreshDevicesNow((SozvAudioRouter) owner);
                break;
            case 4: SozvCallTranscriptStore.notifyListenersCleared((List) owner);
                break;
            case 5: SozvCallWarmup.expiryCallback((SozvCallWarmup) owner);
                break;
            case 6: SozvGroupPanel.refresh((SozvGroupPanel) owner);
                break;
            // Kind 7 passes in a SessionFunction, which itself implements Function1.
            case 7: SozvGroupSession.replyEmptyDirectory((SessionFunction) owner);
                break;
            case 8: SozvGroupSession.notifyListeners((SozvGroupSession) owner);
                break;
            case 9: SozvPeerLossWatch.expire((SozvPeerLossWatch) owner);
                break;
            // This cast is to the imported JSONObject, not the Function1 used by the function classes in
            // this package.
            case 10: SozvTenantCall.emitAgentSnippet((JSONObject) owner);
                break;
            case 11: SozvTenantCall.onRingWatchTick((String) owner);
                break;
            // Kind 12 and any unknown value start SozvWarmMediaHandle's build.
            default: SozvWarmMediaHandle.startBuild((SozvWarmMediaHandle) owner);
        }
    }
}
