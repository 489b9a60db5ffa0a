/*
 * Routes a view click to one of six static handlers on the chat activity or SozvSnippetView, using
 * three captured values: an owner, a payload and an extra. The four-argument constructor takes the
 * kind explicitly, while the three-argument one fixes kind 3. onClick casts each captured value to
 * what the chosen handler expects and passes the clicked view last.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public final class ClickDispatcher2 implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object extra;
    /**
     * Typed as KeyEvent.Callback, so whatever is stored must implement that interface. Each branch
     * then casts it to the activity or to SozvSnippetView.
     */
    public final KeyEvent.Callback owner;

    public ClickDispatcher2(
        KeyEvent.Callback owner,
        Object payload,
        Object extra,
        int kind
    ) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * The parameter order differs from the general constructor. The values are stored so that case
     * 3 finds the String in payload and the Dialog in extra.
     */
    public ClickDispatcher2(Dialog extra, NativeDirectChatActivity owner, String payload) {
        this.kind = 3;
        this.payload = payload;
        this.extra = extra;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.onReactionChipClick(
                    (NativeDirectChatActivity) owner,
                    (NativeDirectChatActivity.ChatMessage) payload,
                    (NativeDirectChatActivity.ReactionSummary) extra,
                    view
                );
                return;
            case 1:
                NativeDirectChatActivity.onMediaStackClick(
                    (NativeDirectChatActivity) owner,
                    (NativeDirectChatActivity.ChatMessage) payload,
                    (List) extra,
                    view
                );
                return;
            case 2:
                NativeDirectChatActivity.onLargeTextComposerAction(
                    (NativeDirectChatActivity) owner,
                    (EditText) payload,
                    (Dialog) extra,
                    view
                );
                return;
            case 3:
                // Arguments go out in the order payload, extra, owner, whereas the other branches
                // start with the owner.
                NativeDirectChatActivity.attachmentOptionClicked(
                    (String) payload,
                    (Dialog) extra,
                    (NativeDirectChatActivity) owner,
                    view
                );
                return;
            case 4:
                SozvSnippetView.onMoreRowClick(
                    (SozvSnippetView) owner,
                    (SozvSnippet) payload,
                    (LinearLayout) extra,
                    view
                );
                return;
            default:
                SozvSnippetView.onDriverCallClick(
                    (SozvSnippetView) owner,
                    (String) payload,
                    (SozvSnippet) extra,
                    view
                );
        }
    }
}
