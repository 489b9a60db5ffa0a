/*
 * Single shared PendingAction instance, created once when the class loads.
 */
package app.call;

public final class IdleState extends PendingAction {
    public static final IdleState instance;

    static {
        instance = new IdleState();
    }
}
