/*
 * Toggles speech recognition from a coroutine, gated by a captured flag. With the flag false the
 * body returns at once. With it true, active listening is stopped; otherwise listening starts if
 * RECORD_AUDIO is already granted, and failing that the launcher asks for it. create copies the
 * three captured values into each new instance, and invokeSuspend finishes without suspending.
 */
package app.home;

import android.content.pm.PackageManager;
import kotlin.ResultKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.onboarding.SpeechController;

import android.content.Context;

public final class AudioPermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final Context context;
    public final ActivityResultLauncher callback;

    public AudioPermissionCoroutine(boolean z, Context context, ActivityResultLauncher launcher, Continuation continuation) {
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
        // Rethrows if the coroutine was resumed with a failure, before any speech state is
        // touched.
        ResultKt.throwOnFailure(obj);
        if (this.enabled) {
            if (SpeechController.isListening()) {
                SpeechController.stopListening();
            } else {
                Context context = this.context;
                // Only a granted permission starts the controller. A missing one sends the
                // permission string to the launcher, whose registered callback receives the user's
                // answer, and listening is not started here.
                if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    SpeechController.start(context);
                } else {
                    this.callback.launch("android.permission.RECORD_AUDIO");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
