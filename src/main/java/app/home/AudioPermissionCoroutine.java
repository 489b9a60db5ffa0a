package app.home;

import app.onboarding.SpeechController;
import app.ui.WebUiUtils;
import u1.b_2;
import d.g_2;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import T5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;

import android.content.Context;

/**
 * The same toggle as PermissionRequester kind 0, gated by enabled. With enabled false, the run
 * does nothing.
 */
public final class AudioPermissionCoroutine extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final Context context;
    public final g_2 callback;

    public AudioPermissionCoroutine(boolean z, Context context, g_2 launcher, Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.context = context;
        this.callback = launcher;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AudioPermissionCoroutine(this.enabled, this.context, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AudioPermissionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        if (this.enabled) {
            float unusedFloat = LinkRequest.defaultSize;
            // An active session is stopped first, so a second run with enabled true turns speech
            // off rather than restarting it.
            if (SpeechController.isListening()) {
                SpeechController.stopListening();
            } else {
                Context context = this.context;
                if (b_2.a(context, "android.permission.RECORD_AUDIO") == 0) {
                    SpeechController.start(context);
                } else {
                    // Without permission, only the request is launched. Listening must be started
                    // by a later run.
                    this.callback.a("android.permission.RECORD_AUDIO");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
