/*
 * Coroutine step that keeps a Compose listening flag in line with SpeechController and submits the
 * answer when recognition stops. It holds the question, its area, the quiz store and the screen's
 * mutable states, and passes them unchanged to QuizHelpers.submitAnswer. create copies the same
 * captured references into each new instance, so every run reads and writes the same state
 * objects. The step must run again after each change in listening to catch the moment recognition
 * ends.
 */
package app.onboarding;

import androidx.compose.runtime.MutableState;

import app.ui.QuizHelpers;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ListeningToggleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Last listening value seen by this step; it is compared with SpeechController.isListening()
     * to detect the change from listening to stopped.
     */
    public final MutableState listening;
    public final SoftwareKeyboardController recognizer;
    public final Question question;
    public final Sphere2 area;
    public final OnbState speechState;
    public final androidx.compose.runtime.MutableIntState locale;
    public final MutableState ready;
    public final MutableState busy;
    public final MutableState errorText;
    public final MutableState partialText;
    public final MutableState results;
    public final QuizBank store;

    public ListeningToggleCoroutine(MutableState listening, SoftwareKeyboardController recognizer, Question question, Sphere2 area, OnbState speechState, androidx.compose.runtime.MutableIntState locale, MutableState ready, MutableState busy, MutableState errorText, MutableState partialText, MutableState results, QuizBank store, Continuation $completion) {
        super(2, $completion);
        this.listening = listening;
        this.recognizer = recognizer;
        this.question = question;
        this.area = area;
        this.speechState = speechState;
        this.locale = locale;
        this.ready = ready;
        this.busy = busy;
        this.errorText = errorText;
        this.partialText = partialText;
        this.results = results;
        this.store = store;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        // Passes the same state references on, so a fresh instance still writes into the screen's
        // states.
        return new ListeningToggleCoroutine(listening, recognizer, question, area, speechState, locale, ready, busy, errorText, partialText, results, store, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((ListeningToggleCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // Quando l'ascolto termina, invia come risposta il testo riconosciuto.
        if (((Boolean) listening.getValue()).booleanValue() && !SpeechController.isListening()) QuizHelpers.INSTANCE.submitAnswer(recognizer, question, area, speechState, locale, ready, busy, errorText, partialText, results, store, SpeechController.getPartialText());
        // Updated after the check so the next run sees false and does not submit the same answer
        // twice; if listening starts again, the flag becomes true.
        listening.setValue(SpeechController.isListening());
        return Unit.INSTANCE;
    }
}
