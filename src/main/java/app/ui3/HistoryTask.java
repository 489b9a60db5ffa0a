/*
 * Runnable that answers a numbered request on behalf of JsBridge. Kind 0 asks the user to confirm
 * an action with biometrics or the device credential and reports through a ResultCallback. Any
 * other kind loads history or a summary from WineNotStatus for the bridge's manifest and posts it
 * with postResult. The id ties each outcome back to its pending request.
 */
package app.ui3;

import app.ui.LocalizedStrings;
import androidx.fragment.app.FragmentActivity;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import app.shop.AuthCallback;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

public final class HistoryTask implements Runnable {
    public final int kind;
    public final JsBridge bridge;
    public final int id;

    public final String action;

    /**
     * kind picks the branch in run. action is the prompt text for kind 0 and the operation name
     * otherwise.
     */
    public HistoryTask(JsBridge jsBridge, int id, String str, int kind) {
        this.kind = kind;
        this.bridge = jsBridge;
        this.id = id;
        this.action = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                FragmentActivity hostActivity;
                View view;
                // A prompt needs a visible host: the web view must exist, be shown and have alpha
                // above zero. Otherwise the request fails as unavailable.
                View webView = this.bridge.webView;
                if (webView != null) {
                    view = webView.getAlpha() > 0.0f && webView.isShown() ? webView : null;
                } else {
                    view = null;
                }
                Context context = null;
                if (view != null) {
                    context = view.getContext();
                }
                if (context != null) {
                    // Walk the wrapper chain up to the hosting activity.
                    Context baseContext = context;
                    // Climbs ContextWrapper base contexts until a FragmentActivity is found.
                    // Reaching a context that is not a wrapper ends the search with no activity.
                    while (true) {
                        if (!(baseContext instanceof ContextWrapper)) {
                            hostActivity = null;
                            break;
                        } else if (baseContext instanceof FragmentActivity) {
                            hostActivity = (FragmentActivity) baseContext;
                            break;
                        } else {
                            baseContext = ((ContextWrapper) baseContext).getBaseContext();
                        }
                    }
                    if (hostActivity != null) {
                        String str = this.bridge.getManifest().getName();
                        String str2 = this.action;
                        // An empty action falls back to a localized default confirmation text.
                        String message = str2.length() == 0 ? LocalizedStrings.getLocalizedString("подтвердите действие") : str2;
                        ResultCallback callback = new ResultCallback(this.bridge, this.id, 2);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Any canAuthenticate result other than zero answers "unavailable" at once
                        // instead of showing a prompt. API 30 and later are checked with a
                        // different authenticator mask than older versions.
                        if ((sdkInt >= 30 ? BiometricManager.from(hostActivity).canAuthenticate(32783) : BiometricManager.from(hostActivity).canAuthenticate(33023)) != 0) {
                            callback.invoke("unavailable");
                            return;
                        }
                        BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
                        promptInfo.setTitle(str);
                        promptInfo.setDescription(message);
                        // Before API 30 the device credential is allowed through the older builder
                        // flag rather than an authenticator mask.
                        if (sdkInt >= 30) {
                            promptInfo.setAllowedAuthenticators(32783);
                        } else {
                            promptInfo.setDeviceCredentialAllowed(true);
                        }
                        BiometricPrompt.PromptInfo builtInfo = promptInfo.build();
                        // Prompt callbacks run on the activity's main executor and report through
                        // the same ResultCallback.
                        new BiometricPrompt(hostActivity, ContextCompat.getMainExecutor(hostActivity), new AuthCallback(callback, 2)).authenticate(builtInfo);
                        return;
                    }
                }
                // Reached whenever no hosting FragmentActivity was found, including when the web
                // view is missing or hidden.
                this.bridge.resolvePromise(this.id, kotlin.ResultKt.createFailure(new Exception("unavailable")));
                return;
            }
            default: {
                VibeManifest manifest = this.bridge.getManifest();
                Object result;
                try {
                    String string = this.action;
                    // Only the exact string legacy.find builds a summary. Every other action,
                    // including an empty one, loads the history.
                    if (string.equals("legacy.find")) {
                        result = WineNotStatus.INSTANCE.buildSummary(manifest.id);
                    } else {
                        result = WineNotStatus.INSTANCE.loadHistory(manifest.id);
                    }
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                this.bridge.postResult(this.id, result);
                return;
            }
        }
    }
}
