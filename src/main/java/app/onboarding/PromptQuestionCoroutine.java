/*
 * Coroutine step that describes the current question to a VoiceSession as one line of text. It
 * reads the question id from questionState, finds the question and its area in QuizBank, and
 * builds a line with the id, area name and position, question text, numbered options and whether
 * the area may be closed. turnFlags is a shared one-element counter: while it is 0, a greeting
 * instruction goes before the line, and each send increases it. A missing session, id, question,
 * area name or area ends the step with nothing sent.
 */
package app.onboarding;

import app.ui.LocalizedStrings;
import androidx.compose.runtime.MutableState;

import app.lira.VoiceSession;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PromptQuestionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VoiceSession session;
    public final QuizBank store;
    public final MutableState questionState;
    /**
     * Shared array rather than an int, so the counter keeps its value across instances that create
     * passes it to.
     */
    public final int[] turnFlags;

    public PromptQuestionCoroutine(VoiceSession session, QuizBank store, int[] turnFlags, MutableState questionState, Continuation $completion) {
        super(2, $completion);
        this.session = session;
        this.store = store;
        this.turnFlags = turnFlags;
        this.questionState = questionState;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new PromptQuestionCoroutine(session, store, turnFlags, questionState, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((PromptQuestionCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // Invia alla sessione vocale il contesto della domanda corrente e della sua area.
        VoiceSession s = session;
        // Each null check that fails returns Unit without sending and without changing turnFlags.
        if (s != null) {
            String nid = (String) questionState.getValue();
            if (nid != null) {
                Question q = store.findQuestion(nid);
                if (q != null) {
                    String sz = q.getSphere();
                    if (sz != null) {
                        Sphere2 z = store.findSphere(sz);
                        if (z != null) {
                            int[] tf = turnFlags;
                            // Read before the send, so only a send made while the count is still 0
                            // adds the greeting.
                            boolean first = tf[0] == 0;
                            // Opzioni numerate da 0, separate da spazi.
                            ArrayList<String> optionLines = new ArrayList<>();
                            // Example: options "Yes" and "No" become "0) Yes 1) No".
                            int index = 0;
                            for (Object option : (Iterable<?>) q.getOptions()) {
                                optionLines.add(index + ") " + LocalizedStrings.pickLocalizedValue(((BankOption) option).getText()));
                                index++;
                            }
                            String opts = String.join(" ", optionLines);
                            // "yes" only when the question may close its area and also has a close
                            // option; otherwise "no".
                            String closeHint = (q.getCanCloseSphere() && q.getCloseOption() != null) ? "yes" : "no";
                            // Example: "Question id: q7. Area: Sleep (2/6). Question: How do you
                            // sleep?. Options: 0) Well 1) Badly. Closing this area allowed: no.";
                            // the number after the slash is the count of all areas in the store.
                            String line = new StringBuilder("Question id: ").append(q.getId()).append(". Area: ").append(LocalizedStrings.pickLocalizedValue(z.name)).append(" (").append(z.order).append('/').append(store.getSpheres().size()).append("). Question: ").append(LocalizedStrings.pickLocalizedValue(q.getText())).append(". Options: ").append(opts).append(". Closing this area allowed: ").append(closeHint).append('.').toString();
                            if (first) {
                                line = String.join("", "This is the first question; greet the person in one short sentence first. ", line);
                            }
                            s.sendContext(line, true);
                            // Increased only after a successful call to sendContext, so an
                            // exception there leaves the greeting for the next attempt.
                            tf[0] = tf[0] + 1;
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
