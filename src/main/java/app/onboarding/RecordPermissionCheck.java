/*
 * Coroutine body that starts dictation if the app holds RECORD_AUDIO and otherwise asks for it
 * through the activity result launcher. create copies the captured context, controller and
 * launcher into a new instance bound to the given continuation. invoke then runs that instance's
 * invokeSuspend directly. invokeSuspend has no suspension point, so the whole check completes
 * within one call.
 */
package app.onboarding;

import android.content.pm.PackageManager;
import android.content.Context;

public final class RecordPermissionCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final androidx.activity.compose.ManagedActivityResultLauncher launcher;

    public final DictationController recorder;

    public final Context context;

    public RecordPermissionCheck(final Context context, final DictationController recorder, final androidx.activity.compose.ManagedActivityResultLauncher launcher, final kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.recorder = recorder;
        this.launcher = launcher;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object o, final kotlin.coroutines.Continuation continuation) {
        final DictationController recorder = this.recorder;
        final androidx.activity.compose.ManagedActivityResultLauncher launcher = this.launcher;
        return new RecordPermissionCheck(this.context, recorder, launcher, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        final RecordPermissionCheck recordPermissionCheck = (RecordPermissionCheck)create((kotlinx.coroutines.CoroutineScope)o, (kotlin.coroutines.Continuation)o_0);
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Runs on the fresh instance from create, not on this one, so each run gets its own
        // continuation.
        recordPermissionCheck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failure passed in as the resume value is rethrown before the permission check.
        kotlin.ResultKt.throwOnFailure(o);
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            this.recorder.start();
        } else {
            // Only requests the permission; the recorder is not started on this path.
            this.launcher.launch("android.permission.RECORD_AUDIO");
        }
        return kotlin.Unit.INSTANCE;
    }
}
