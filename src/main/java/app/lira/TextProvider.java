/*
 * Base type for objects that supply a text string on request.
 */
package app.lira;

public abstract class TextProvider {
    public abstract String getText();
}
