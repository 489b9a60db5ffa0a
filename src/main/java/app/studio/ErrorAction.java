package app.studio;


import app.ui3.VibeManifest;

/**
 * Deferred action that clears state and then reports to the callback.
 */
public final class ErrorAction implements h6.a_2 {
    public final int mode;
    public final h6.c_2 onError;
    public final VibeManifest result;
    public final Y.Y_2 state;

    public ErrorAction(h6.c_2 callback, VibeManifest vibeManifest, Y.Y_2 mutableState, int i) {
        this.mode = i;
        this.onError = callback;
        this.result = vibeManifest;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // State is cleared before the callback runs in both modes.
        switch (this.mode) {
            case 0:
                this.state.setValue(null);
                // Mode 0 passes a text built from the manifest's name; any other mode passes the
                // manifest itself.
                this.onError.invoke(p4_2.a("Переделать «{0}» под себя: ", this.result.name));
                return T5.o_2.a;
            default:
                this.state.setValue(null);
                this.onError.invoke(this.result);
                return T5.o_2.a;
        }
    }
}
