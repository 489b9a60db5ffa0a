package app.studio;

import O3.j4_2;

import app.family.ui.BeanMate;

/**
 * Runs a remix on BeanMate.instance for the key and returns the outcome as a value.
 */
public final class LookupJob extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final String $key;

    public LookupJob(String str, Y5.d_2 continuation) {
        super(2, continuation);
        this.$key = str;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        LookupJob lookupJob = new LookupJob(this.$key, continuation);
        lookupJob.L$0 = obj;
        return lookupJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LookupJob) create((r6.v_2) coroutineScope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.g(obj);
        Object objRemix;
        try {
            // The shared instance is read at run time, not at construction.
            objRemix = BeanMate.instance.remix(this.$key);
        } catch (Throwable th) {
            // Exceptions from remix are returned rather than thrown.
            objRemix = j4_2.d(th);
        }
        return new T5.k(objRemix);
    }
}
