/*
 * A checked exception with empty, message-only and message-plus-cause constructors.
 */
package app.family2;

public final class TeamActionException extends Exception {
    public TeamActionException() {
    }

    public TeamActionException(String str) {
        super(str);
    }

    public TeamActionException(String str, Throwable th) {
        super(str, th);
    }
}
