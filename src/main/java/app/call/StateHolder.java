package app.call;

public abstract class StateHolder {
    public static final Y.g0_2 state;

    static {
        // The state starts as null, meaning no action has been set yet.
        state = Y.b_2.t(null);
    }

    /**
     * This replaces the current action outright; there is no queueing.
     */
    public static void setState(PendingAction action) {
        StateHolder.state.setValue(action);
    }
}
