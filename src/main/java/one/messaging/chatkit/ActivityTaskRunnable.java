/*
 * Defers one of eighteen no-argument actions on a chat activity behind a plain Runnable. run
 * switches on the stored kind and passes the activity to the matching static method. Each branch
 * returns at once, so none falls into the next. Kinds 0 to 16 are matched directly, and 17 or any
 * other value reaches the default.
 */
package one.messaging.chatkit;

public final class ActivityTaskRunnable implements Runnable {
    public final int kind;
    /**
     * Held strongly for as long as this Runnable is referenced, for example while it waits in a
     * message queue.
     */
    public final NativeDirectChatActivity activity;

    /**
     * The activity comes before the kind here, the reverse of the field order. Kind is not
     * checked, so an out-of-range value quietly selects the default branch.
     */
    public ActivityTaskRunnable(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.resizeInlineVideoMessageCardAction(activity);
                return;
            case 1:
                NativeDirectChatActivity.buildContentViewSelectionAction(activity);
                return;
            case 2:
                NativeDirectChatActivity.retryPendingSend(activity);
                return;
            case 3:
                NativeDirectChatActivity.renderLiveLocationOnUi(activity);
                return;
            case 4:
                NativeDirectChatActivity.registerSocketHandlersAction(activity);
                return;
            case 5:
                NativeDirectChatActivity.onWindowInsetsApplied(activity);
                return;
            case 6:
                NativeDirectChatActivity.replaceAgentRowInPlaceAction(activity);
                return;
            case 7:
                NativeDirectChatActivity.invokeScrollMessagesToBottomLambda(activity);
                return;
            case 8:
                NativeDirectChatActivity.scrollMessagesToBottomInstantAction(activity);
                return;
            case 9:
                NativeDirectChatActivity.stagePendingAttachmentsAction(activity);
                return;
            case 10:
                NativeDirectChatActivity.requestTranslation(activity);
                return;
            case 11:
                NativeDirectChatActivity.renderMessagesAction(activity);
                return;
            case 12:
                NativeDirectChatActivity.renderMessagesList(activity);
                return;
            case 13:
                NativeDirectChatActivity.renderMessagesNow(activity);
                return;
            case 14:
                NativeDirectChatActivity.renderMemberList(activity);
                return;
            case 15:
                NativeDirectChatActivity.renderClosedFooter3(activity);
                return;
            case 16:
                NativeDirectChatActivity.showRecordingStarted(activity);
                return;
            // Covers kind 17 and every value not listed above, including negatives.
            default:
                NativeDirectChatActivity.showPreviewReady(activity);
        }
    }
}
