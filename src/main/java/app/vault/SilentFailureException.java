/*
 * Failure type the vault callbacks skip when writing user messages and reloading.
 */
package app.vault;

public final class SilentFailureException extends Exception {
    public SilentFailureException(String str) {
        super(str);
    }
}
