package app.family;

import java.util.Arrays;

/**
 * Sends the stored answer for key only while answerState is false. It sets answerState to true
 * before the request, so a repeated invoke during the request does nothing.
 */
public final class AnswerSubmitter implements h6.a_2 {
    public final i0.s_2 store;
    public final String key;
    public final boolean done;
    public final String session;
    public final Y.Y_2 answerState;
    public final h6.a_2 onSuccess;
    public final Y.Y_2 busyState;
    public final Y.d0_2 errorState;

    public AnswerSubmitter(i0.s_2 store, String key, boolean done, String session, Y.Y_2 answerState, h6.a_2 onSuccess, Y.Y_2 busyState, Y.d0_2 errorState) {
        this.store = store;
        this.key = key;
        this.done = done;
        this.session = session;
        this.answerState = answerState;
        this.onSuccess = onSuccess;
        this.busyState = busyState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        i0.s_2 answerStore = this.store;
        String answerKey = this.key;
        Integer answer = (Integer) answerStore.get(answerKey);
        // If no answer is stored under key, nothing is sent.
        if (answer != null) {
            int value = answer.intValue();
            Y.Y_2 mutableState = this.answerState;
            if (!((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(Boolean.TRUE);
                R6.c_2 body = new R6.c_2();
                R6.c_2 answers = new R6.c_2();
                answers.put(answerKey, value);
                body.put("answers", answers);
                boolean done = this.done;
                body.put("done", Boolean.valueOf(done));
                Y.g0_2 mapState = FamilyUtils.sphereMapState;
                // When done, "map" and "home" are passed as keys to refresh. Otherwise the list is
                // empty.
                String[] refreshKeys = done ? new String[]{"map", "home"} : new String[0];
                String[] refreshKeysCopy = (String[]) Arrays.copyOf(refreshKeys, refreshKeys.length);
                // On result the handler resets answerState to false, which allows another send.
                // this.busyState receives the result message.
                ResultHandler resultHandler = new ResultHandler(done, this.onSuccess, mutableState, this.busyState, this.errorState);
                FamilyUtils.runRequest(this.session, "PUT", "/map/answers", body, refreshKeysCopy, resultHandler);
            }
        }
        return T5.o_2.a;
    }
}
