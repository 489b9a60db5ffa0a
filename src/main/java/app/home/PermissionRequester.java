/*
 * Handles two kinds of tap, chosen by kind, using a captured context and permission launcher. Kind
 * 0 toggles speech listening and asks for the microphone only when that permission is missing. Any
 * other kind records a step, then asks for notification permission when the platform has it and it
 * is not granted. Every call returns Unit, and permission answers go to whatever callback the
 * launcher was registered with.
 */
package app.home;

import android.content.pm.PackageManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.onboarding.SpeechController;
import app.ui.StepScreenKt;

import android.content.Context;
import android.os.Build;

public final class PermissionRequester implements Function0 {
    public final int kind;
    public final Context context;
    public final ActivityResultLauncher callback;

    public PermissionRequester(Context lambdaContext, ActivityResultLauncher lambdaCallback, int lambdaKind) {
        this.kind = lambdaKind;
        this.context = lambdaContext;
        this.callback = lambdaCallback;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ActivityResultLauncher callback = this.callback;
        Context context = this.context;
        switch (kind) {
            case 0:
                // Toggles listening, asking for the microphone permission first if needed.
                if (SpeechController.isListening()) {
                    SpeechController.stopListening();
                } else if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    SpeechController.start(context);
                } else {
                    callback.launch("android.permission.RECORD_AUDIO");
                }
                break;
            default:
                // The step is recorded before the permission check, so it counts even when no
                // request is shown.
                StepScreenKt.recordStepTaken();
                // POST_NOTIFICATIONS only exists from API 33, so older versions never ask.
                if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    callback.launch("android.permission.POST_NOTIFICATIONS");
                }
                break;
        }
        return unit;
    }
}
