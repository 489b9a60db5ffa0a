/*
 * Runnable that applies one of five UI updates, picked by classId, using a payload and a boolean
 * flag fixed at construction. Id 0 pushes an alert list into AlertManager. Id 1 ends a
 * VoiceSession. Id 2 updates a SelfieCamera's ready flag. Id 3 finishes or restarts a web view
 * refresh through JsBridge, and any other id forwards the flag to the conversation list's
 * support-busy state. The payload must have the type its id expects, or the cast throws
 * ClassCastException.
 */
package app.call;

import app.ui.LocalizedStrings;
import app.lira.VoiceSession;
import app.onboarding.SelfieCamera;
import app.ui3.ProgressData;
import app.ui3.JsBridge;
import one.sozv.chatkit.list.SozvConversationListActivity;
import one.sozv.chatkit.list.SozvConversationListState;

import android.webkit.WebView;
import android.widget.Toast;

import java.util.List;

/** Posts a UI update; classId selects which update to run. */
public final class UiUpdateRunnable implements Runnable {
    public final int classId;
    public final Object payload;
    public final boolean state;

    public UiUpdateRunnable(int classId, Object payload, boolean state) {
        this.classId = classId;
        this.payload = payload;
        this.state = state;
    }

    /**
     * Shortcut for the voice-session case that fixes classId to 1.
     */
    public UiUpdateRunnable(boolean state, VoiceSession session) {
        this.classId = 1;
        this.state = state;
        this.payload = session;
    }

    @Override
    public final void run() {
        int classId = this.classId;
        boolean flag = this.state;
        Object payload = this.payload;
        switch(classId) {
            case 0: {
                List items = (List)payload;
                androidx.compose.runtime.MutableState itemsState = AlertManager.items;
                itemsState.setValue(items);
                // An empty list always hides the alerts. A non-empty list shows them, except that
                // with flag false and alerts already visible, setVisible is not called again.
                if(items.isEmpty()) {
                    AlertManager.setVisible(false);
                }
                else if(!flag) {
                    androidx.compose.runtime.MutableState visibleState = AlertManager.visible;
                    if(((Boolean)visibleState.getValue()).booleanValue()) {
                        return;
                    }
                    AlertManager.setVisible(true);
                }
                else {
                    AlertManager.setVisible(true);
                }
                return;
            }
            case 1: {
                VoiceSession session = (VoiceSession)payload;
                if(flag) {
                    // The toast appears only when flag is
                    // true, but onStop runs either way.
                    Toast.makeText(session.context, LocalizedStrings.getLocalizedString("live.failed"), Toast.LENGTH_LONG).show();
                }
                session.onStop.invoke();
                return;
            }
            case 2: {
                SelfieCamera camera = (SelfieCamera)payload;
                // The state is written only when the value differs, while pending is cleared in
                // both cases.
                if(camera.isReady() != flag) {
                    camera.readyState.setValue(flag);
                }
                camera.pending = false;
                return;
            }
            case 3: {
                JsBridge bridge = (JsBridge)payload;
                ProgressData refresh = bridge.pullRefresh;
                // A reload happens only when flag is false and a refresh is loading. For example,
                // flag=false with isLoading true and a WebView sets refreshing and reloads, while
                // flag=true or no active loading stops the refresh.
                if(!flag && refresh != null && refresh.isLoading()) {
                    WebView webView = bridge.webView;
                    // With no WebView there is nothing to reload, so the refresh is stopped
                    // instead.
                    if(webView == null) {
                        bridge.stopRefresh();
                        return;
                    }
                    bridge.refreshing = true;
                    webView.reload();
                    return;
                }
                bridge.stopRefresh();
                return;
            }
            default: {
                SozvConversationListActivity.Companion.applySupportBusy(((SozvConversationListState)payload), flag);
                return;
            }
        }
    }
}
