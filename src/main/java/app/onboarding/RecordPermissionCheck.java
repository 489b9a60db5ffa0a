package app.onboarding;

import android.content.Context;

/**
 * Runs without suspending. If the check returns 0 it starts the recorder, otherwise it hands the
 * permission name to launcher.
 */
public final class RecordPermissionCheck extends a6.i_2 implements h6.e_2 {

    public final d.g_2 launcher;

    public final DictationController recorder;

    public final Context context;

    public RecordPermissionCheck(final Context context, final DictationController recorder, final d.g_2 launcher, final Y5.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.recorder = recorder;
        this.launcher = launcher;
    }

    @Override
    public final Y5.d_2 create(final Object o, final Y5.d_2 continuation) {
        final DictationController recorder = this.recorder;
        final d.g_2 launcher = this.launcher;
        return new RecordPermissionCheck(this.context, recorder, launcher, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        // Each invoke builds a fresh instance with the given continuation and runs its body
        // directly.
        final RecordPermissionCheck recordPermissionCheck = (RecordPermissionCheck)create((r6.v_2)o, (Y5.d_2)o_0);
        final T5.o_2 unit = T5.o_2.a;
        recordPermissionCheck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        O3.j4_2.g(o);
        if (u1.b_2.a(this.context, "android.permission.RECORD_AUDIO") == 0) {
            this.recorder.start();
        } else {
            // On any result other than 0, recording is not started here.
            this.launcher.a("android.permission.RECORD_AUDIO");
        }
        return T5.o_2.a;
    }
}
