package app.lira;

public final class TicketException extends Exception {

    public final String error;

    public final int code;

    public final R6.c_2 body;

    /**
     * The error string also becomes the exception message; the code and body travel with it.
     */
    public TicketException(R6.c_2 body, String error, int code) {
        super(error);
        this.error = error;
        this.code = code;
        this.body = body;
    }
}
