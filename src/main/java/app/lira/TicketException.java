/*
 * Exception carrying a server error together with its numeric code and the JSON body it came from.
 * The message and ticket hold the same string.
 */
package app.lira;

public final class TicketException extends Exception {

    public final String ticket;

    public final int code;

    public final org.json.JSONObject source;

    public TicketException(org.json.JSONObject body, String error, int code) {
        super(error);
        this.ticket = error;
        this.code = code;
        this.source = body;
    }
}
