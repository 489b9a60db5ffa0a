package one.messaging.chatkit;

import android.content.DialogInterface;

/** Routes dialog cancels to the chat activity or the dictation sheet, depending on {@code kind}. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object owner;

    public DialogCancelListener(int kind, Object owner) { this.kind = kind; this.owner = owner; }
    @Override public void onCancel(DialogInterface d) {
        // owner must be a NativeDirectChatActivity for kind 0 and a SozvDictationSheet for any
        // other kind, or the cast throws.
        switch (kind) {
            case 0: NativeDirectChatActivity.onVoiceRecordingDialogDismiss((NativeDirectChatActivity) owner, d);
                break;
            default: SozvDictationSheet.onDialogCancel((SozvDictationSheet) owner, d);
        }
    }
}
