/*
 * Function0 that passes one stored value to one of eight static methods, casts the value to the
 * type that method needs, and returns the method's result. Kind 0 hands a ClockTaskRunnable to
 * MainLooperClock.cancelAction; kinds 1 to 7 reach callback invocation, layout refresh, agent
 * context refresh and flush, dictation stop, overlay update and notice dismissal.
 */
package one.messaging.chatkit;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ValueSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * Its runtime type must match the cast for its kind, for example a LinearLayout for kind 2 or
     * an Activity for kind 7 and above.
     */
    public final Object value;

    public ValueSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainLooperClock.cancelAction((ClockTaskRunnable) this.value);
            case 1:
                return NativeDirectChatActivity.invokeCallback((kotlin.jvm.functions.Function0) this.value);
            case 2:
                return NativeDirectChatActivity.refreshLayout((LinearLayout) this.value);
            case 3:
                return SozvAgentContextStore.refreshContext((SozvAgentContextStore) this.value);
            case 4:
                return SozvAgentContextThrottle.flushPending((SozvAgentContextThrottle) this.value);
            case 5:
                return SozvDictationEngine.stopListening((SozvDictationEngine) this.value);
            case 6:
                return SozvFloatingCall.updateOverlay((SozvFloatingCall) this.value);
            default:
                return SozvNotice.dismissFor((Activity) this.value);
        }
    }
}
