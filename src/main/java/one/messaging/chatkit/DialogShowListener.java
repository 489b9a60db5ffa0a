/*
 * Shared show listener for three sheets. The selector decides how the untyped owner is cast and
 * which static handler runs.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

/** Routes dialog shows to the sheet handler picked by {@code kind}. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object owner;

    public DialogShowListener(int kind, Object owner) { this.kind = kind; this.owner = owner; }
    @Override public void onShow(DialogInterface d) {
        switch (kind) {
            case 0: SozvRouteAppsSheet.SheetUi.onDialogShow((SozvRouteAppsSheet.SheetUi) owner, d);
                break;
            // Kind 1 needs owner to be the BottomSheetDialog itself, not a SheetUi, or the cast
            // fails.
            case 1: SozvSnippetDetailSheet.SheetUi.expandBottomSheet((com.google.android.material.bottomsheet.BottomSheetDialog) owner, d);
                break;
            default: SozvDictationSheet.onDialogShown((SozvDictationSheet) owner, d);
        }
    }
}
