/*
 * Result carrier: SafeInvokeCoroutine sets state on success and _exception on failure.
 */
package app.studio;

public final class ResultHolder {
    public final Throwable _exception;
    public final Object state;

    public ResultHolder(Object state, Throwable exception) {
        this.state = state;
        this._exception = exception;
    }
}
