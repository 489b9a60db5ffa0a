/*
 * Resumes MemberMapper.fetchRecordsFiltered after a suspension, keeping the mapper that started
 * it. The call's result passes through unchanged while still suspended and is boxed by ResultBox
 * once finished.
 */
package app.connect;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchRecordsFilteredContinuation extends ContinuationImpl {
    public final MemberMapper mapper;
    public Object result;
    public int label;

    public FetchRecordsFilteredContinuation(MemberMapper mapper, ContinuationImpl continuation) {
        super(continuation);
        this.mapper = mapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label tells fetchRecordsFiltered that it is resuming, so its null, zero
        // and false arguments are not used.
        this.label |= Integer.MIN_VALUE;
        Object outcome = mapper.fetchRecordsFiltered(null, 0, false, this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : app.invite.ResultBox.box(outcome);
    }
}
