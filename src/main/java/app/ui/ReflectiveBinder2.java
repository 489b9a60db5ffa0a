package app.ui;

public final class ReflectiveBinder2 implements F4.d_2 {
    public static final ReflectiveBinder2 INSTANCE = new ReflectiveBinder2();

    // Built once when the class is loaded.
    static {
        // Two m layers wrap ApiTask(1), with one d passing 2 between them.
        A0.a_2.u(A0.a_2.m(SyncController.class, A0.a_2.d(A0.a_2.m(SyncController.class, new ApiTask(1)), 2)));
    }

    // Always throws.
    @Override public final void a(Object subject, Object argument) { throw u.c_2.k(subject); }
}
