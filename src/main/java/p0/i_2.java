package p0;

public interface i_2 {
    /**
     * Casts to FocusManager, so any other implementation throws ClassCastException.
     */
    static void a(i_2 instance) {
        ((androidx.compose.ui.focus.FocusManager) instance).clearFocus(false);
    }
}
