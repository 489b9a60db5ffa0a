/*
 * Forwards layout changes with new and old bounds to a handler chosen by kind, and casts the
 * untyped owner to that handler's view type.
 */
package one.sozv.chatkit.call;

import android.view.View;

/** Routes layout changes to the incoming call chrome or the transcript card, depending on {@code kind}. */
public final class CallLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object owner;

    public CallLayoutChangeListener(int kind, Object owner) { this.kind = kind; this.owner = owner; }
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: NativeCallIncomingChrome.onCenterLayoutChange((NativeCallIncomingChrome) owner,
                    v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            // Non-zero kinds call into SozvAgentCallScreen but cast owner to
            // SozvCallTranscriptCardView, so the owner passed in is the card, not the screen.
            default: SozvAgentCallScreen.syncCardOnLayout((SozvCallTranscriptCardView) owner, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
