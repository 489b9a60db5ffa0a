/*
 * One Runnable type used to defer seventeen different two-argument calls across the call package.
 * It stores a kind and two untyped objects. The run method casts both objects to the types the
 * chosen target expects and calls that target. The caller must therefore pair each kind with
 * objects of the right types. Nothing here checks that pairing.
 */
package one.sozv.chatkit.call;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class DeferredCallRunnable implements Runnable {
    public final int kind;
    /**
     * Its real type depends on kind: a CallSession for kinds 0 to 3, a Context for 4, a List for
     * 8, a Function1 for 9 and a String for 14 and 15.
     */
    public final Object first;
    public final Object second;

    /**
     * No type checking happens at construction. A wrong pairing only surfaces as a
     * ClassCastException when run executes, not when the object is built.
     */
    public DeferredCallRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 0 to 15 falls to the default, which treats first as a
        // SozvWarmMediaHandle and passes the String in second to disposeWithReason.
        switch (this.kind) {
            case 0:
                SozvCallRuntime.applySwapSnapshot((SozvCallRuntime.CallSession) this.first, (NativeCallScreenSnapshot) this.second);
                return;
            case 1:
                SozvCallRuntime.CallSession.publishMicState2((SozvCallRuntime.CallSession) this.first, (SozvMicIssue) this.second);
                return;
            case 2:
                SozvCallRuntime.CallSession.onMediaThread2((SozvCallRuntime.CallSession) this.first, (Function0) this.second);
                return;
            case 3:
                SozvCallRuntime.CallSession.scheduleOfferCheck((SozvCallRuntime.CallSession) this.first, (SozvCallRuntime.MeshPeerContext) this.second);
                return;
            case 4:
                SozvTenantCall.reshowIncomingCall((Context) this.first, (SozvTenantCall.Pending) this.second);
                return;
            case 5:
                NativeCallActivity.renderAudioRoute((NativeCallActivity) this.first, (SozvAudioRouteState) this.second);
                return;
            case 6:
                SozvAppCallSignaling.applyChatContext((SozvAppCallSignaling) this.first, (NativeCallChatContextState) this.second);
                return;
            case 7:
                SozvAppCallSignaling.runAction((SozvAppCallSignaling) this.first, (Function0) this.second);
                return;
            case 8:
                // Kind 8 expects both fields to be Lists, and kind 9 expects a Function1 in first
                // with a List in second.
                SozvCallTranscriptStore.notifyListenersPushed((List) this.first, (List) this.second);
                return;
            case 9:
                SozvGroupSession.invokeWithNormalizedSections((Function1) this.first, (List) this.second);
                return;
            case 10:
                SozvRoomCall.deliverResult((SozvRoomCall.Callback) this.first, (SozvRoomCall.Result) this.second);
                return;
            case 11:
                SozvRoomCall.runAndPost((Function0) this.first, (SozvRoomCall.Callback) this.second);
                return;
            case 12:
                // Kind 12 holds two Runnables, and kind 13 holds a Runnable with a String. Both
                // are handed to SozvTenantCall helpers unchanged.
                SozvTenantCall.runBoth((Runnable) this.first, (Runnable) this.second);
                return;
            case 13:
                SozvTenantCall.runCallbackSafely((Runnable) this.first, (String) this.second);
                return;
            case 14:
                // Kinds 14 and 15 are the only ones whose first object is a String.
                SozvTenantCall.updateCallContext((String) this.first, (SozvCallContext) this.second);
                return;
            case 15:
                // Unlike the other kinds, second is passed first. The String lives in first and
                // the JSONObject in second.
                SozvTenantCall.runRingCallback((JSONObject) this.second, (String) this.first);
                return;
            default:
                SozvWarmMediaHandle.disposeWithReason((SozvWarmMediaHandle) this.first, (String) this.second);
                return;
        }
    }
}
