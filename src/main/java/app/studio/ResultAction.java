package app.studio;

import app.ui3.VibeManifest;

/**
 * Deferred action that either stores the manifest in state or passes it to the callback.
 */
public final class ResultAction implements h6.a_2 {
    public final int mode;
    public final String name;
    public final VibeManifest result;
    public final h6.c_2 onResult;
    public final Y.Y_2 state;

    public ResultAction(String str, VibeManifest vibeManifest, h6.c_2 callback, Y.Y_2 mutableState, int i) {
        this.mode = i;
        this.name = str;
        this.result = vibeManifest;
        this.onResult = callback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both modes behave alike: with a non-null name the manifest goes to state and the
        // callback is skipped; with a null name only the callback receives it.
        switch (this.mode) {
            case 0:
                if (this.name != null) {
                    this.state.setValue(this.result);
                    return T5.o_2.a;
                }
                this.onResult.invoke(this.result);
                return T5.o_2.a;
            default:
                if (this.name != null) {
                    this.state.setValue(this.result);
                    return T5.o_2.a;
                }
                this.onResult.invoke(this.result);
                return T5.o_2.a;
        }
    }
}
