/*
 * Holds one shared F4.d_2 instance whose a method throws whatever u.c_2.k builds from the subject.
 * Loading the class runs A0.a_2.u over a chain of nested m and d calls on SyncController.
 */
package app.ui;

public final class ReflectiveBinder1 implements F4.d_2 {
    public static final ReflectiveBinder1 INSTANCE = new ReflectiveBinder1();

    // Built once when the class is loaded.
    static {
        // The innermost m wraps ApiTask(1), each d receives the next counter from 2 up to 7, and u
        // receives the outermost m.
        A0.a_2.u(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class,
                A0.a_2.d(A0.a_2.m(SyncController.class, new ApiTask(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }

    // Always throws.
    @Override public final void a(Object subject, Object argument) { throw u.c_2.k(subject); }
}
