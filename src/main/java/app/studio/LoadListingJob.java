package app.studio;

import O3.j4_2;

/**
 * Coroutine body that loads one listing by key and returns the outcome as a value.
 */
public final class LoadListingJob extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final String $key;

    public LoadListingJob(String str, Y5.d_2 continuation) {
        super(2, continuation);
        this.$key = str;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        LoadListingJob loadListingJob = new LoadListingJob(this.$key, continuation);
        loadListingJob.L$0 = obj;
        return loadListingJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadListingJob) create((r6.v_2) coroutineScope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.g(obj);
        Object result;
        try {
            // The null and false arguments are fixed here; every run of this job passes the same
            // pair.
            result = StoreApi.loadListing(this.$key, null, false);
        } catch (Throwable th) {
            // Exceptions from loadListing are turned into the returned value instead of
            // propagating.
            result = j4_2.d(th);
        }
        return new T5.k(result);
    }
}
