/*
 * Task listener that turns a cancelled or failed task into a Result failure. It posts that failure
 * to the callback's owner under the callback's request id, so the waiting request is answered.
 */
package app.ui3;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

public final class ResultFailureListener implements OnFailureListener, OnCanceledListener {
    public final ResultCallback resultCallback;

    public ResultFailureListener(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCanceled() {
        // Cancellation is reported with the message "cancelled".
        Object failure = kotlin.ResultKt.createFailure(new IllegalStateException("cancelled"));
        ResultCallback resultCallback = this.resultCallback;
        resultCallback.owner.postResult(resultCallback.requestId, failure);
    }

    @Override
    public void onFailure(Exception exc) {
        // Any failure is reported as "unavailable"; the incoming exception's details are not
        // passed on.
        Object failure = kotlin.ResultKt.createFailure(new IllegalStateException("unavailable"));
        ResultCallback resultCallback = this.resultCallback;
        resultCallback.owner.postResult(resultCallback.requestId, failure);
    }
}
