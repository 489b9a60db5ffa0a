/*
 * Callback that either stores a manifest in a state holder or passes it to onResult, depending on
 * whether a name was supplied.
 */
package app.studio;

import app.ui3.VibeManifest;

public final class ResultAction implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final String name;
    public final VibeManifest result;
    public final kotlin.jvm.functions.Function1 onResult;
    public final androidx.compose.runtime.MutableState state;

    public ResultAction(String str, VibeManifest vibeManifest, kotlin.jvm.functions.Function1 callback, androidx.compose.runtime.MutableState mutableState, int i) {
        this.mode = i;
        this.name = str;
        this.result = vibeManifest;
        this.onResult = callback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both mode values take the same path: a non-null name stores the manifest in the state
        // and skips the callback, while a null name calls onResult with it and leaves the state
        // untouched. An empty string still counts as a name.
        switch (this.mode) {
            case 0:
                if (this.name != null) {
                    this.state.setValue(this.result);
                    return kotlin.Unit.INSTANCE;
                }
                this.onResult.invoke(this.result);
                return kotlin.Unit.INSTANCE;
            default:
                if (this.name != null) {
                    this.state.setValue(this.result);
                    return kotlin.Unit.INSTANCE;
                }
                this.onResult.invoke(this.result);
                return kotlin.Unit.INSTANCE;
        }
    }
}
