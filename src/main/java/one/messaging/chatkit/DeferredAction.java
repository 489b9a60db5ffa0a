/*
 * Runnable that defers a single call on one captured object, casting it to the type the chosen
 * method expects. Kinds 0, 8 and 9 go to SozvLiveLocationSharing, 5 to SozvCallStrip, 6 and 7 to
 * the dictation classes, and 1 to 4 to NativeDirectChatActivity.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.ScrollView;

public final class DeferredAction implements Runnable {
    public final int kind;
    /**
     * Typed Object because its real type depends on kind, for example a View for 1, a ScrollView
     * for 2 and 4, and a Dialog for 3. A target of the wrong type for its kind throws
     * ClassCastException when run, not when constructed.
     */
    public final Object target;

    public DeferredAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvLiveLocationSharing.onSessionTick((SozvLiveLocationSharing.Session) this.target);
                return;
            case 1:
                NativeDirectChatActivity.onViewPosted((View) this.target);
                return;
            case 2:
                NativeDirectChatActivity.setupSearchOverlay$lambda$35((ScrollView) this.target);
                return;
            case 3:
                NativeDirectChatActivity.onDialogPosted((Dialog) this.target);
                return;
            case 4:
                NativeDirectChatActivity.showAttachmentOptions$lambda$36((ScrollView) this.target);
                return;
            case 5:
                SozvCallStrip.bindPendingCtaState$lambda$3((SozvCallStrip) this.target);
                return;
            case 6:
                // Kind 6 expects a SozvDictationListener, and kind 7 a SozvDictationEngine, even
                // though both relate to dictation.
                SozvDictation.runOnMain$lambda$0((SozvDictationListener) this.target);
                return;
            case 7:
                SozvDictationEngine.onEnginePosted((SozvDictationEngine) this.target);
                return;
            case 8:
                SozvLiveLocationSharing.onSocketTick((io.socket.client.Socket) this.target);
                return;
            // Kind 9 and every out-of-range kind cast target to Location.
            default:
                SozvLiveLocationSharing.onLocationPosted((Location) this.target);
                return;
        }
    }
}
