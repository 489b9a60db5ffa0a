/*
 * Base type whose subclasses each supply a text label.
 */
package app.lira;

public abstract class Labeled {
    public abstract String label();
}
