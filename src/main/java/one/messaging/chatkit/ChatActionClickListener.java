/*
 * Pairs one activity with a numeric selector so that many controls on the chat screen can share
 * this listener class, each calling a different static handler on NativeDirectChatActivity. The
 * pair is fixed at construction and read on every click. Nothing else is stored, so each handler
 * works on the activity's own state.
 */
package one.messaging.chatkit;

import android.view.View;

/** Routes clicks to the {@link NativeDirectChatActivity} handler picked by {@code kind}. */
public final class ChatActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 18 pick a named handler. Any other value, including a negative one, falls
     * through to bindButtonsAction.
     */
    public final int kind;
    /**
     * Passed as the first argument to whichever handler runs, so the handler acts on this activity
     * instance rather than on state kept here.
     */
    public final NativeDirectChatActivity activity;

    public ChatActionClickListener(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        // Each case ends in break, so exactly one handler runs per click, and the clicked view is
        // forwarded unchanged.
        switch (kind) {
            case 0: NativeDirectChatActivity.onVoiceRecordingDialogClicked(activity, view);
                break;
            case 1: NativeDirectChatActivity.invokeShowVideoMessageRecorderLambda(activity, view);
                break;
            case 2: NativeDirectChatActivity.onContactProfileClick(activity, view);
                break;
            case 3: NativeDirectChatActivity.onToolbarActionClick(activity, view);
                break;
            case 4: NativeDirectChatActivity.onContentViewClick(activity, view);
                break;
            case 5: NativeDirectChatActivity.onComposerActionClick(activity, view);
                break;
            case 6: NativeDirectChatActivity.onContentViewClickD(activity, view);
                break;
            case 7: NativeDirectChatActivity.onContentClick(activity, view);
                break;
            case 8: NativeDirectChatActivity.onContentViewItemClick(activity, view);
                break;
            case 9: NativeDirectChatActivity.onPanelActionClick(activity, view);
                break;
            case 10: NativeDirectChatActivity.onCallContentClick(activity, view);
                break;
            case 11: NativeDirectChatActivity.onContentViewClickC(activity, view);
                break;
            case 12: NativeDirectChatActivity.onContentViewClickB(activity, view);
                break;
            case 13: NativeDirectChatActivity.onBannerActionClick(activity, view);
                break;
            case 14: NativeDirectChatActivity.invokeBuildContentClickLambda(activity, view);
                break;
            case 15: NativeDirectChatActivity.onContentViewClick2(activity, view);
                break;
            case 16: NativeDirectChatActivity.onOverlayActionClick(activity, view);
                break;
            case 17: NativeDirectChatActivity.bindButtons2(activity, view);
                break;
            case 18: NativeDirectChatActivity.bindButtonClick(activity, view);
                break;
            // Kind 19 and any value outside 0 to 18 land here, so an unexpected selector runs this
            // handler rather than throwing.
            default: NativeDirectChatActivity.bindButtonsAction(activity, view);
        }
    }
}
