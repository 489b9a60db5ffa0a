/*
 * Frame used to resume CallRecordingPlayer.recordErrand. invokeSuspend saves the resume value,
 * sets the top bit of state and calls recordErrand again with null, null, 0 and this frame.
 */
package app.call;

import app.errands.CallRecordingPlayer;
import java.io.File;

/** Continuation state of CallRecordingPlayer.play (JVM name recordErrand). */
public final class RecordingContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CallRecordingPlayer errand;
    public File file;
    public String path;
    public String name;
    public int index;
    public Object result;
    public int state;
    /**
     * Owner instance whose recordErrand is re-entered on each resume.
     */
    public final CallRecordingPlayer this$0;

    public RecordingContinuation(CallRecordingPlayer owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return this.this$0.recordErrand(null, null, 0, this);
    }
}
