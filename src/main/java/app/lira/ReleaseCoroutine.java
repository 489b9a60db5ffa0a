/*
 * Coroutine that handles a one-shot request, stored in InputFocus.requested, to focus an input
 * field and open the software keyboard. When the flag is true, it clears the flag, requests focus
 * on the captured FocusRequester and shows the keyboard. When the flag is false, it does nothing.
 */
package app.lira;


public final class ReleaseCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object scope;

    public final androidx.compose.ui.platform.SoftwareKeyboardController controller;

    public final androidx.compose.ui.focus.FocusRequester focusHandle;

    public ReleaseCoroutine(androidx.compose.ui.platform.SoftwareKeyboardController controller, androidx.compose.ui.focus.FocusRequester focusHandle, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.focusHandle = focusHandle;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ReleaseCoroutine releaseCoroutine = new ReleaseCoroutine(this.controller, this.focusHandle, continuation);
        releaseCoroutine.scope = obj;
        return releaseCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReleaseCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        androidx.compose.runtime.MutableState pendingState = app.assistant.InputFocus.requested;
        if (((Boolean) pendingState.getValue()).booleanValue()) {
            // The flag is cleared before focus is requested, so a failed request is not retried on
            // the next run until something sets the flag again.
            pendingState.setValue(Boolean.FALSE);
            androidx.compose.ui.platform.SoftwareKeyboardController controller = this.controller;
            try {
                this.focusHandle.requestFocus();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
            // The keyboard controller can be null, and in that case only focus is requested.
            if (controller != null) {
                controller.show();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
