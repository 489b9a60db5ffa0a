/*
 * Checked exception that carries only a message string.
 */
package app.studio;

public final class ProfileLoadException extends Exception {
    public ProfileLoadException(String str) {
        super(str);
    }
}
