package app.family.ui;

public final class ApiException extends Exception {
    public final String detail;
    public final Integer statusCode;

    /**
     * This constructor leaves statusCode null, so check it before unboxing it to an int.
     */
    public ApiException(String detail, String message) {
        super(message);
        this.detail = detail;
        this.statusCode = null;
    }

    public ApiException(String detail, String message, Integer statusCode) {
        super(message);
        this.detail = detail;
        this.statusCode = statusCode;
    }
}
