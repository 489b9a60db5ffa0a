/*
 * Holds one shared F4.d_2 instance whose a method throws u.c_2.k's result. Loading the class runs
 * u over three nested SyncController m calls, with counters 2 and 3.
 */
package app.ui;

public final class ReflectiveBinder4 implements F4.d_2 {
    public static final ReflectiveBinder4 INSTANCE = new ReflectiveBinder4();

    // Built once when the class is loaded.
    static {
        A0.a_2.u(A0.a_2.m(
            SyncController.class,
            A0.a_2.d(A0.a_2.m(SyncController.class,
            A0.a_2.d(A0.a_2.m(SyncController.class, new ApiTask(1)), 2)), 3)));
    }

    // Always throws.
    @Override public final void a(Object subject, Object argument) { throw u.c_2.k(subject); }
}
