/*
 * Copies the speech controller's partial transcript into the captured state during one coroutine
 * run. Text is copied only while listening and only when it is non-empty, so an empty transcript
 * never wipes text already in the state.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.onboarding.SpeechController;

public final class VoiceStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;

    public VoiceStateCoroutine(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VoiceStateCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VoiceStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableState partial = SpeechController.partialText;
        // For example, listening with partial text "hel" sets the state to "hel", while the same
        // text after listening stops leaves the state untouched.
        if (SpeechController.isListening() && SpeechController.getPartialText().length() > 0) {
            String text = SpeechController.getPartialText();
            this.state.setValue(text);
        }
        return Unit.INSTANCE;
    }
}
