/*
 * Checked exception carrying a numeric code and a detail string besides its message.
 */
package app.family.ui;

public final class ErrorCodeException extends Exception {
    public final int code;
    public final String detail;

    public ErrorCodeException(int code, String detail, String message) {
        super(message);
        this.code = code;
        this.detail = detail;
    }
}
