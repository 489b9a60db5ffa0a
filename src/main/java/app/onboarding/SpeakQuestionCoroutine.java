/*
 * Coroutine step that clears the speech recognition error and reads the question text aloud
 * through SpeechPlayer. Speed and voice come from the captured OnbState, and the text is the
 * localized question text. create reuses the same state and question, so each run speaks the same
 * question.
 */
package app.onboarding;

import app.ui.LocalizedStrings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SpeakQuestionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnbState speechState;
    public final Question question;

    public SpeakQuestionCoroutine(OnbState speechState, Question question, Continuation $completion) {
        super(2, $completion);
        this.speechState = speechState;
        this.question = question;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new SpeakQuestionCoroutine(speechState, question, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((SpeakQuestionCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // Azzera l'errore del riconoscimento e legge ad alta voce il testo della domanda.
        SpeechController.setError(null);
        // Speed and voice are read when the coroutine runs, not when it is created.
        SpeechPlayer.speak(speechState.getSpeed(), speechState.getVoice(), LocalizedStrings.pickLocalizedValue(question.getText()));
        return Unit.INSTANCE;
    }
}
