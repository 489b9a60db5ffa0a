package ui.textinput;

/**
 * Runs every handler in array order on the same target; an empty array does nothing.
 */
public final class CompositeInputHandler implements Y0.g_2 {
    public final Y0.g_2[] handlers;

    public CompositeInputHandler(Y0.g_2[] handlers) {
        this.handlers = handlers;
    }

    @Override
    public final void a(Y0.h_2 target) {
        for (Y0.g_2 handler : this.handlers) {
            handler.a(target);
        }
    }
}
