/*
 * Adapts eight single-argument callbacks to Kotlin's Function1. One object is captured at
 * construction as target, and the argument supplied to invoke becomes the second input. Each
 * branch casts both to the types its static method expects and returns that method's result. Kinds
 * 0 to 6 are matched directly; 7 and any other value fall to the default.
 */
package one.messaging.chatkit;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Set;

public final class ValueHandler implements kotlin.jvm.functions.Function1 {
    public final int kind;
    /**
     * Its runtime type must match the chosen kind, such as a Set for 0, a ChatMessage for 1 or an
     * Activity for 3. Otherwise invoke throws ClassCastException.
     */
    public final Object target;

    public ValueHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return NativeDirectChatActivity.resolveOptimisticMessage(
                    (Set) this.target,
                    (NativeDirectChatActivity.OutgoingPendingMessage) value
                );
            case 1:
                return NativeDirectChatActivity.compareHandledMessagePayload(
                    (NativeDirectChatActivity.ChatMessage) this.target,
                    (NativeDirectChatActivity.ChatMessage) value
                );
            case 2:
                return SozvHostCallStrip.Dock.refreshOnStripChange(
                    (SozvHostCallStrip.Dock) this.target,
                    (Boolean) value
                );
            case 3:
                return SozvSnippetDetailSheet.isOwnedOrDestroyed(
                    (Activity) this.target,
                    (SozvSnippetDetailSheet.SheetUi) value
                );
            case 4:
                return SnippetMapView.invalidateForTile(
                    (SnippetMapView) this.target,
                    (Bitmap) value
                );
            case 5:
                // Here the value itself is an kotlin.jvm.functions.Function1 callback that the target receives.
                return SozvCallStrip.invokeWithCallId(
                    (SozvCallStrip) this.target,
                    (kotlin.jvm.functions.Function1) value
                );
            case 6:
                return SozvFloatingCall.invokeWithCallId(
                    (SozvFloatingCall) this.target,
                    (kotlin.jvm.functions.Function1) value
                );
            // Kind 7 and every unlisted kind: target must be a SozvLiveMapView and value a Bitmap.
            default:
                return SozvLiveMapView.invalidateOnTileLoad(
                    (SozvLiveMapView) this.target,
                    (Bitmap) value
                );
        }
    }
}
