package app.ui;

/**
 * The static block applies a single m to ApiTask(1), with no d step.
 */
public final class ReflectiveBinder5 implements F4.d_2 {
    public static final ReflectiveBinder5 INSTANCE = new ReflectiveBinder5();

    // Built once when the class is loaded.
    static { A0.a_2.u(A0.a_2.m(SyncController.class, new ApiTask(1))); }

    // Always throws.
    @Override public final void a(Object subject, Object argument) { throw u.c_2.k(subject); }
}
