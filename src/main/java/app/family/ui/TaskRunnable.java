/*
 * Runs one of three jobs chosen by kind, reusing its owner, text, mode, context and callback
 * fields differently for each. Kind 0 fetches a page for a builder view model on the calling
 * thread and posts the list back through the main handler. Kind 1 handles a JavaScript bridge
 * speech request, either stopping recognition or passing the request on after a microphone
 * permission check. Any other kind loads an image into an ImageView.
 */
package app.family.ui;

import android.content.pm.PackageManager;
import app.ui3.LangSettingCallback;
import app.ui3.SpeechRecognizerHelper;
import app.ui3.JsBridge;
import app.lira.DispatchRunnable;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import one.sozv.chatkit.list.SozvListImages;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final String text;
    public final int mode;
    public final Object context;
    public final Object callback;

    /**
     * kind is the last argument and text the first; owner, mode, context and callback follow in
     * order.
     */
    public TaskRunnable(String str, Object obj, int i, Object obj2, Object obj3, int i2) {
        this.kind = i2;
        this.text = str;
        this.owner = obj;
        this.mode = i;
        this.context = obj2;
        this.callback = obj3;
    }

    public TaskRunnable(BuilderViewModel chatViewModel, String str, int i, Mark mark, ResultHandler resultHandler) {
        this.kind = 0;
        this.owner = chatViewModel;
        this.text = str;
        this.mode = i;
        this.context = mark;
        this.callback = resultHandler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BuilderViewModel chatViewModel = (BuilderViewModel) this.owner;
                String str = this.text;
                int i = this.mode;
                Mark mark = (Mark) this.context;
                ResultHandler resultHandler = (ResultHandler) this.callback;
                Object page;
                try {
                    page = ApiClient.fetchPage(i, str, mark);
                } catch (Throwable th) {
                    page = kotlin.ResultKt.createFailure(th);
                }
                // A failed fetch becomes an empty list, so a DownloadRunnable is still posted on
                // failure, carrying no items.
                List list = (List) (page instanceof kotlin.Result.Failure ? EmptyList.INSTANCE : page);
                chatViewModel.mainHandler.post(new DownloadRunnable(chatViewModel, resultHandler, list, 3));
                break;
            case 1:
                JsBridge bridge = (JsBridge) this.owner;
                Context context = (Context) this.context;
                org.json.JSONObject jsonObject = (org.json.JSONObject) this.callback;
                // text is the bridge command. Only "speech.stop" is matched, and every other
                // command takes the permission path; a null text throws NullPointerException here.
                boolean equals = this.text.equals("speech.stop");
                int i2 = this.mode;
                if (equals) {
                    SpeechRecognizerHelper speechRecognizerHelper = bridge.recognizerHelper;
                    // Stopping happens only when a helper exists and is not idle, but the bridge
                    // gets TRUE either way.
                    if (speechRecognizerHelper != null && !speechRecognizerHelper.idle) {
                        SpeechRecognizer speechRecognizer = speechRecognizerHelper.recognizer;
                        if (speechRecognizer != null) {
                            try {
                                speechRecognizer.stopListening();
                            } catch (Throwable th) {
                                // A failure from stopListening is wrapped and dropped, so the
                                // delayed post still happens.
                                kotlin.ResultKt.createFailure(th);
                            }
                        }
                        // Two seconds later a DispatchRunnable of kind 3 runs with the session id
                        // read at this moment.
                        speechRecognizerHelper.mainHandler.postDelayed(new DispatchRunnable(speechRecognizerHelper.sessionId, speechRecognizerHelper, 3), 2000L);
                    }
                    bridge.postResult(i2, Boolean.TRUE);
                } else {
                    LangSettingCallback onPermission = new LangSettingCallback(bridge, i2, context, jsonObject);
                    // An already-granted permission skips the request.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        onPermission.invoke(Boolean.TRUE);
                    } else {
                        // When permission is not granted, onResult receives the callback so it can
                        // ask; when no onResult is set, the callback gets FALSE at once.
                        Function1 permissionRequest = bridge.onResult;
                        if (permissionRequest != null) {
                            permissionRequest.invoke(onPermission);
                        } else {
                            onPermission.invoke(Boolean.FALSE);
                        }
                    }
                }
                break;
            default:
                String str2 = (String) this.owner;
                ImageView imageView = (ImageView) this.context;
                Function0 action = (Function0) this.callback;
                // Other kinds pass text, the owner string, mode, the ImageView and the action to
                // the image loader, in that order.
                SozvListImages.load(this.text, str2, this.mode, imageView, action);
                break;
        }
    }
}
