/*
 * Two fixed, shared AckRelay instances, created once when the class loads.
 */
package app.lira;

public final class SharedInstances extends AckRelay {

    public static final SharedInstances first = new SharedInstances();

    public static final SharedInstances second = new SharedInstances();
}
