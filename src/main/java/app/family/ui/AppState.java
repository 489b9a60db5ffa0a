package app.family.ui;

public abstract class AppState {
    /**
     * volatile makes each write visible to other threads, but a read followed by an update is not
     * atomic.
     */
    public static volatile String token;
    public static volatile boolean ready;
    public static final Y.g0_2 stateFlow = Y.b_2.t(null);
}
