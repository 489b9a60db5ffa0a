/*
 * Submits one stored answer as a PUT to /map/answers when invoked as a no-argument callback.
 * invoke reads the Integer held under key in the shared snapshot map. If one is there and
 * answerState is still false, it sets answerState to true, builds the JSON body and hands the body
 * and a ResultHandler to FamilyUtils.runRequest. The ResultHandler later resets answerState, so a
 * second submit cannot start while the first is in flight.
 */
package app.family;

import java.util.Arrays;

public final class AnswerSubmitter implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.snapshots.SnapshotStateMap store;
    public final String key;
    public final boolean done;
    public final String session;
    public final androidx.compose.runtime.MutableState answerState;
    public final kotlin.jvm.functions.Function0 onSuccess;
    public final androidx.compose.runtime.MutableState busyState;
    public final androidx.compose.runtime.MutableIntState errorState;

    public AnswerSubmitter(androidx.compose.runtime.snapshots.SnapshotStateMap store, String key, boolean done, String session, androidx.compose.runtime.MutableState answerState, kotlin.jvm.functions.Function0 onSuccess, androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableIntState errorState) {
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
        // org.json's put declares the checked JSONException; it leaves invoke as an unchecked one.
        try {
            return send();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object send() throws org.json.JSONException {
        androidx.compose.runtime.snapshots.SnapshotStateMap answerStore = this.store;
        String answerKey = this.key;
        // A missing key means no answer has been picked yet, so the call sends nothing and still
        // returns Unit.
        Integer answer = (Integer) answerStore.get(answerKey);
        if (answer != null) {
            int value = answer.intValue();
            androidx.compose.runtime.MutableState mutableState = this.answerState;
            // answerState works as the in-flight guard: while it is true, repeated invocations are
            // ignored.
            if (!((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(Boolean.TRUE);
                org.json.JSONObject body = new org.json.JSONObject();
                org.json.JSONObject answers = new org.json.JSONObject();
                // Body shape, for key "q3" holding 2 and done true:
                // {"answers":{"q3":2},"done":true}.
                answers.put(answerKey, value);
                body.put("answers", answers);
                boolean done = this.done;
                body.put("done", Boolean.valueOf(done));
                androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
                // Only a final submission asks for "map" and "home" to be refreshed; otherwise
                // runRequest gets an empty refresh list.
                String[] refreshKeys = done ? new String[]{"map", "home"} : new String[0];
                // runRequest receives its own copy of the array.
                String[] refreshKeysCopy = (String[]) Arrays.copyOf(refreshKeys, refreshKeys.length);
                // Argument order matters. ResultHandler sets answerState back to false and writes
                // the reply message into busyState. On a null message it runs onSuccess when done
                // is true, or increments errorState when it is false.
                ResultHandler resultHandler = new ResultHandler(done, this.onSuccess, mutableState, this.busyState, this.errorState);
                FamilyUtils.runRequest(this.session, "PUT", "/map/answers", body, refreshKeysCopy, resultHandler);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
