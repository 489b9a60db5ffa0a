package app.studio;

import O3.j4_2;

import java.util.List;

/**
 * Runs searchVibes with the current profile and unlisted keys and packs the outcome into a
 * ResultHolder.
 */
public final class FetchListingsJob extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final Y.Y_2 $profileKey;
    public final Y.Y_2 $unlistedKey;

    public FetchListingsJob(Y.Y_2 mutableState, Y.Y_2 mutableState2, Y5.d_2 continuation) {
        super(2, continuation);
        this.$profileKey = mutableState;
        this.$unlistedKey = mutableState2;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        FetchListingsJob fetchListingsJob = new FetchListingsJob(this.$profileKey, this.$unlistedKey, continuation);
        fetchListingsJob.L$0 = obj;
        return fetchListingsJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FetchListingsJob) create((r6.v_2) coroutineScope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.g(obj);
        Object result;
        try {
            // Both keys are read from state when the job runs, not when it is created.
            result = StoreApi.searchVibes((String) this.$profileKey.getValue(), (String) this.$unlistedKey.getValue());
        } catch (Throwable th) {
            // Exceptions are captured here, so invokeSuspend always returns a ResultHolder.
            result = j4_2.d(th);
        }
        Throwable error = T5.k.a(result);
        ResultHolder resultHolder;
        // A null Throwable means result holds the list; otherwise the holder carries only the
        // error and a null list.
        if (error == null) {
            resultHolder = new ResultHolder((List) result, null);
        } else {
            resultHolder = new ResultHolder(null, error);
        }
        return resultHolder;
    }
}
