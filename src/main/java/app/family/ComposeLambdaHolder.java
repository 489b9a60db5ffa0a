/*
 * Supplies seven shared instances of a HolderBase subclass. The class adds no instance state or
 * methods, so the instances differ only by identity and by which static field a caller reads.
 */
package app.family;

public final class ComposeLambdaHolder extends HolderBase {
    public static final ComposeLambdaHolder first = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder second = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder third = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder fourth = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder fifth = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder sixth = new ComposeLambdaHolder();
    public static final ComposeLambdaHolder seventh = new ComposeLambdaHolder();
}
