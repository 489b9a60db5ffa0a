/*
 * Runs one of several actions chosen by kind, with value as its int argument and target as the
 * object acted on. Kind 0 posts a title to the server and then, if the session is logged in,
 * queues BackgroundTask(1, null) on LiraManager.networkExecutor. Kinds 1 and 3 act only if value
 * still equals the session id held by the target. A runnable queued for an earlier session
 * therefore does nothing. The other kinds pass value to a callback, a toast, a panel search, a
 * side sheet or a font-failure callback.
 */
package app.lira;

import app.invite.DalnetorSession;
import app.invite.BackgroundTask;
import org.json.JSONObject;
import app.onboarding.DictationController;
import app.onboarding.ListeningState;
import app.ui3.SpeechRecognizerHelper;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.function.IntConsumer;

import one.messaging.chatkit.SozvNotice;
import one.sozv.chatkit.call.SozvCallToast;
import one.sozv.chatkit.call.SozvGroupPanel;

public final class DispatchRunnable implements Runnable {
    // Selects the action; value and target are its arguments.
    public final int kind;
    public final int value;
    public final Object target;

    /**
     * Both constructors store the same three fields and differ only in parameter order, so kind is
     * always the last argument.
     */
    public DispatchRunnable(int i, Object obj, int i2) {
        this.kind = i2;
        this.value = i;
        this.target = obj;
    }

    public DispatchRunnable(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int i = this.value;
        Object obj = this.target;
        switch (kind) {
            case 0:
                String title = (String) obj;
                try {
                    // Value is appended to the path as text; a value of 42 gives
                    // "/api/lira/threads/42".
                    String path = "/api/lira/threads/" + i;
                    JSONObject body = new JSONObject();
                    body.put("title", title);
                    LiraManager.request(30000, body, "POST", path);
                } catch (Throwable th) {
                    // A failing request is caught and wrapped, and the wrapped result is not used.
                    // Execution always goes on to the login check below.
                    kotlin.ResultKt.createFailure(th);
                }
                if (DalnetorSession.isLoggedIn()) {
                    LiraManager.networkExecutor.execute(new BackgroundTask(1, null));
                    break;
                }
                break;
            case 1:
                DictationController dictationController = (DictationController) obj;
                // Listening starts only if all three checks pass: the state is Listening, the
                // session equals value, and the controller is not already listening. With session
                // 3 and value 2 the runnable belongs to an earlier session and does nothing.
                if (dictationController.getState() == ListeningState.Listening) {
                    if (dictationController.session == i && !dictationController.listening) {
                        dictationController.startListening();
                        break;
                    }
                }
                break;
            case 2:
                ((IntConsumer) obj).accept(i);
                break;
            case 3:
                SpeechRecognizerHelper speechRecognizerHelper = (SpeechRecognizerHelper) obj;
                // Stops only an active helper whose sessionId equals value. Empty partial text
                // stops it with "no_speech"; any other text stops it with a null error.
                if (i == speechRecognizerHelper.sessionId && !speechRecognizerHelper.idle) {
                    String error = speechRecognizerHelper.partialText.length() == 0 ? "no_speech" : null;
                    speechRecognizerHelper.stop(error);
                }
                break;
            case 4:
                SozvCallToast.show(i, (SozvNotice.Spec) obj);
                break;
            case 5:
                SozvGroupPanel.search(i, (SozvGroupPanel) obj);
                break;
            case 6:
                // Value is passed as the side sheet state.
                SideSheetBehavior behavior = (SideSheetBehavior) obj;
                behavior.setState(i);
                break;
            // Any kind other than 0–6 lands here and casts target to FontCallback. A target of
            // another type throws ClassCastException.
            default:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) obj).onFontRetrievalFailed(i);
                break;
        }
    }
}
