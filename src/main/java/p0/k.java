/*
 * Focus contract: b reports a flag, c sets it, and a and d do nothing unless overridden.
 */
package p0;

public interface k {
    default void a(kotlin.jvm.functions.Function1 callback) {}

    boolean b();

    void c(boolean focused);

    default void d(kotlin.jvm.functions.Function1 callback) {}
}
