package app.home;

import app.onboarding.SpeechController;
import app.ui.WebUiUtils;
import Y.Y_2;
import Y.g0_2;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import T5.Unit;

/**
 * While listening, copies the current partial speech text into state.
 */
public final class VoiceStateCoroutine extends SuspendLambda implements Function2 {
    public final Y_2 state;

    public VoiceStateCoroutine(Y_2 mutableState, Continuation continuation) {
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
        WebUiUtils.throwFailure(obj);
        g0_2 partial = SpeechController.partialText;
        // If listening has stopped or the partial text is empty, state keeps its last value. The
        // last non-empty text therefore stays in state.
        if (SpeechController.isListening() && SpeechController.getPartialText().length() > 0) {
            String text = SpeechController.getPartialText();
            float unusedFloat = LinkRequest.defaultSize;
            this.state.setValue(text);
        }
        return Unit.INSTANCE;
    }
}
