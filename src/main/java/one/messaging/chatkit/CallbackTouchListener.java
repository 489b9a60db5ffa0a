/*
 * Touch adapter that holds a target and a selector, both fixed at construction, and returns the
 * chosen static handler's result.
 */
package one.messaging.chatkit;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/** Routes touches to the chat activity or the live map panel, depending on {@code kind}. */
public final class CallbackTouchListener implements View.OnTouchListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CallbackTouchListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            // Kind 0 needs the target to be a NativeDirectChatActivity; every other kind casts it
            // to SozvLiveMapPanel, so a mismatched pair throws ClassCastException on the first
            // touch.
            case 0: return NativeDirectChatActivity.onMessageTouch((NativeDirectChatActivity) target,
                    view, event);
            default: return SozvLiveMapPanel.handleHandleTouch((SozvLiveMapPanel) target,
                    view, event);
        }
    }
}
