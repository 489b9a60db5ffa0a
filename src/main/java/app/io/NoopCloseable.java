/*
 * Stateless Closeable whose close does nothing; the one shared INSTANCE serves wherever nothing
 * needs releasing.
 */
package app.io;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {
    public static final NoopCloseable INSTANCE = new NoopCloseable();

    @Override // java.lang.AutoCloseable, java.io.Closeable
    public final void close() {
        // Nothing to release.
    }
}
