/*
 * One-shot coroutine body that starts the selfie camera when camera permission is already granted,
 * and otherwise requests it. It never suspends: invokeSuspend runs straight through and returns
 * Unit. When permission is missing, only the launcher is started here, and nothing on the model is
 * changed.
 */
package app.onboarding;

import android.content.pm.PackageManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

public final class CameraPermissionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SelfieCamera model;
    public final androidx.activity.compose.ManagedActivityResultLauncher permissionRequester;

    public CameraPermissionCheck(Context context, SelfieCamera model,
                              androidx.activity.compose.ManagedActivityResultLauncher permissionRequester, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.model = model;
        this.permissionRequester = permissionRequester;
    }

    /**
     * Each call returns a fresh instance holding the same context, model and launcher. The scope
     * argument is not stored.
     */
    @Override public final Continuation create(Object obj, Continuation continuation) {
        return new CameraPermissionCheck(context, model, permissionRequester, continuation);
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        return ((CameraPermissionCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failed Result, before any permission is checked.
        kotlin.ResultKt.throwOnFailure(obj);

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            // The granted flag is set before startCamera, so the model already reports permission
            // by the time the camera starts.
            model.getPermissionGranted().setValue(Boolean.TRUE);
            model.startCamera();
        } else {
            permissionRequester.launch("android.permission.CAMERA");
        }
        return Unit.INSTANCE;
    }
}
