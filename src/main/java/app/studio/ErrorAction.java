/*
 * Runs one of two callback actions over a shared state holder, chosen by the mode given at
 * construction. Both modes first clear the state to null and then call onError, so anything
 * observing the state sees it reset before the callback runs.
 */
package app.studio;


import app.ui3.VibeManifest;

public final class ErrorAction implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final kotlin.jvm.functions.Function1 onError;
    public final VibeManifest result;
    public final androidx.compose.runtime.MutableState state;

    public ErrorAction(kotlin.jvm.functions.Function1 callback, VibeManifest vibeManifest, androidx.compose.runtime.MutableState mutableState, int i) {
        this.mode = i;
        this.onError = callback;
        this.result = vibeManifest;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Mode 0 passes a localized prompt built from the manifest's name; every other mode value
        // passes the manifest itself.
        switch (this.mode) {
            case 0:
                this.state.setValue(null);
                this.onError.invoke(app.ui.LocalizedStrings.getLocalizedString("Переделать «{0}» под себя: ", this.result.getName()));
                return kotlin.Unit.INSTANCE;
            default:
                this.state.setValue(null);
                this.onError.invoke(this.result);
                return kotlin.Unit.INSTANCE;
        }
    }
}
