/*
 * Coroutine that sets LiraManager.voiceActive from two Compose states: it becomes true only when
 * enabledState is true and textState holds at least one character. Activity is marked whenever the
 * flag changes or stays true.
 */
package app.lira;


public final class UpdateStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final androidx.compose.runtime.MutableState enabledState;

    public final androidx.compose.runtime.MutableState textState;

    public UpdateStateCoroutine(androidx.compose.runtime.MutableState enabledState, androidx.compose.runtime.MutableState textState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.enabledState = enabledState;
        this.textState = textState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new UpdateStateCoroutine(this.enabledState, this.textState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateStateCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState loadingState = LiraManager.loading;
        boolean z = true;
        // With enabledState true and text "hi", z stays true. With text "" or enabledState false,
        // z becomes false.
        if (!((Boolean) this.enabledState.getValue()).booleanValue() || ((String) this.textState.getValue()).length() <= 0) {
            z = false;
        }
        // If voiceActive was true and z is false, it is set false and activity is marked once.
        // When both are false, nothing happens. When z is true, activity is marked on every run.
        if (LiraManager.voiceActive != z || z) {
            LiraManager.voiceActive = z;
            LiraManager.markActivity();
        }
        return kotlin.Unit.INSTANCE;
    }
}
