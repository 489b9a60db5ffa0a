/*
 * Packs one of eleven deferred calls into a Kotlin no-argument function, so a call with two
 * captured arguments can be run later by code that expects a Function0. invoke switches on the
 * stored kind, casts both untyped arguments to the types the chosen static method needs, and
 * returns that method's result unchanged. Kinds 0 through 9 pick a named branch, and every other
 * value, negatives included, falls to the default.
 */
package one.messaging.chatkit;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public final class ActionThunk implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Nothing is checked here: a first or second of the wrong type only fails, with a
     * ClassCastException, when invoke runs.
     */
    public ActionThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NativeDirectChatActivity.attachInlineVideoPlayer(
                    (NativeDirectChatActivity) this.first,
                    (NativeDirectChatActivity.ChatAttachment) this.second
                );
            case 1:
                return SozvLiveLocationSharing.applySession(
                    (String) this.first,
                    (SozvLiveLocationSharing.Session) this.second
                );
            case 2:
                // Unlike the other branches, the list comes from second and the activity from
                // first, so a kind 2 thunk must be built with the activity first and the list
                // second.
                return NativeDirectChatActivity.sortChatList(
                    (List) this.second,
                    (NativeDirectChatActivity) this.first
                );
            case 3:
                return NativeDirectChatActivity.taskStatusDraftRowAction(
                    (kotlin.jvm.functions.Function0) this.first,
                    (kotlin.jvm.functions.Function0) this.second
                );
            case 4:
                return NativeDirectChatActivity.registerSocketHandlerResult(
                    (NativeDirectChatActivity) this.first,
                    (io.socket.client.Socket) this.second
                );
            case 5:
                return NativeDirectChatActivity.onAttachmentOptionsClick(
                    (NativeDirectChatActivity) this.first,
                    (FrameLayout) this.second
                );
            case 6:
                return SozvAgentContextStore.runLocked(
                    (SozvAgentContextStore) this.first,
                    (kotlin.jvm.functions.Function0) this.second
                );
            case 7:
                return SozvCallStrip.endHeldCall(
                    (SozvCallStrip) this.first,
                    (SozvHeldCall) this.second
                );
            case 8:
                return SozvChatHeadlessSender.notifyFailed(
                    (SozvChatSendListener) this.first,
                    (SozvChatSendError) this.second
                );
            case 9:
                return SozvChatHeadlessSender.notifySocketUrlFailed(
                    (SozvChatSendListener) this.first,
                    (Throwable) this.second
                );
            // Reached for kind 10 and for any kind outside 0 to 9, so an out-of-range kind still
            // casts first to WindowManager and second to View.
            default:
                return SozvNotice.removeViewSafely(
                    (WindowManager) this.first,
                    (View) this.second
                );
        }
    }
}
