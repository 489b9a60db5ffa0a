package app.ui3;

import androidx.fragment.app.FragmentActivity;

import app.push.Dispatcher;
import app.shop.AuthCallback;
import app.ui.ErrorReporter;
import app.ui.StringResources;
import biometric.BiometricManager;
import compat.PermissionCheck;
import prompts.PromptInfo;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

/**
 * kind 0 asks the user to confirm with biometrics or device credential; any other value loads
 * history for the bridge's manifest.
 */
public final class HistoryTask implements Runnable {
    public final int kind;
    public final JsBridge bridge;
    public final int id;

    public final String action;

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
                View webView = this.bridge.webView;
                if (webView != null) {
                    // Only a shown view with alpha above zero counts. A transparent or hidden web
                    // view is treated as absent, and the request fails with "unavailable".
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
                    // Stops at the first FragmentActivity or the first context that is not a
                    // wrapper. If no activity is found, the request falls through to the failure
                    // below.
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
                        String str = this.bridge.manifest.name;
                        String str2 = this.action;
                        // An empty action falls back to a localized default message for the prompt
                        // description.
                        String message = str2.length() == 0 ? StringResources.getLocalizedString("подтвердите действие") : str2;
                        ResultCallback callback = new ResultCallback(this.bridge, this.id, 2);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Two masks are used by API level. From 30 the allowed authenticators are
                        // given directly; below 30 the device-credential flag is set instead. Any
                        // nonzero result is answered as "unavailable" through the callback.
                        if ((sdkInt >= 30 ? BiometricManager.from(hostActivity).canAuthenticate(32783) : BiometricManager.from(hostActivity).canAuthenticate(33023)) != 0) {
                            callback.invoke("unavailable");
                            return;
                        }
                        PromptInfo promptInfo = new PromptInfo();
                        promptInfo.title = str;
                        promptInfo.description = message;
                        // This branch must use the same mask as the check above, so the prompt
                        // offers only what was tested.
                        if (sdkInt >= 30) {
                            promptInfo.allowedAuthenticators = 32783;
                        } else {
                            promptInfo.deviceCredentialAllowed = true;
                        }
                        PromptInfo builtInfo = promptInfo.build();
                        // The prompt runs on the activity's main executor. The outcome reaches the
                        // bridge through AuthCallback and then ResultCallback.
                        new Dispatcher(hostActivity, PermissionCheck.mainExecutor(hostActivity), new AuthCallback(callback, 2)).auth(builtInfo, null);
                        return;
                    }
                }
                // Reached when there is no visible view, no context or no FragmentActivity.
                this.bridge.resolvePromise(this.id, ErrorReporter.failure(new Exception("unavailable")));
                return;
            }
            default: {
                VibeManifest manifest = this.bridge.manifest;
                Object result;
                try {
                    String string = this.action;
                    // Only the exact string "legacy.find" selects the legacy lookup. Any other
                    // action, including an empty one, loads regular history.
                    if (string.equals("legacy.find")) {
                        result = VibeHistory.findLegacy(manifest.id);
                    } else {
                        result = VibeHistory.load(manifest.id);
                    }
                } catch (Throwable th) {
                    // A Failure is posted in place of history, so the request always gets an
                    // answer.
                    result = ErrorReporter.failure(th);
                }
                this.bridge.postResult(this.id, result);
                return;
            }
        }
    }
}
