/*
 * Function0 bound to one dictation sheet that returns SozvDictationSheet.onDismissRequested for
 * kind 0 and onResultRequested for every other kind.
 */
package one.messaging.chatkit;

public final class DictationSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvDictationSheet sheet;

    public DictationSupplier(SozvDictationSheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The handler's return value goes back to the caller unchanged.
                return SozvDictationSheet.onDismissRequested(this.sheet);
            default:
                return SozvDictationSheet.onResultRequested(this.sheet);
        }
    }
}
