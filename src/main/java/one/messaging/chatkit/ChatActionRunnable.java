/*
 * Runnable carrying four untyped references plus a kind, which run casts back to concrete types
 * and passes to one of sixteen handlers: fifteen on NativeDirectChatActivity and one on
 * SozvLiveLocationSharing. What each Object field means depends entirely on kind, so the
 * constructor used and the kind passed must agree with the casts in the matching case, or run
 * throws ClassCastException. Field names do not follow argument order; each case reads the slots
 * in its own order, so a handler's parameters rarely line up with second, third, fourth, fifth.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import one.sozv.chatkit.call.SozvAppCallSignaling;

public final class ChatActionRunnable implements Runnable {
    public final int kind;
    /**
     * Type varies by kind: a String for kinds 1, 4 and 5, a Socket for 8 and 9, a MediaPlayer for
     * 11 and 12, a TextView for 13, a Uri for 14.
     */
    public final Object third;
    /**
     * Holds the activity for every kind except 4, where it must be a
     * SozvLiveLocationSharing.Session.
     */
    public final Object second;
    public final Object fourth;
    public final Object fifth;

    /**
     * Untyped form needed when second is not an activity, as for kind 4; the first parameter lands
     * in third, not second.
     */
    public ChatActionRunnable(Object third, Object second, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Same slot layout as the first constructor, but second is typed as the activity, so it suits
     * every kind except 4.
     */
    public ChatActionRunnable(NativeDirectChatActivity activity, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.second = activity;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Fixed to kind 1; the attachment goes into fifth and the draft into fourth, matching the
     * slots case 1 reads back.
     */
    public ChatActionRunnable(NativeDirectChatActivity activity, String arg0, NativeDirectChatActivity.ChatAttachment attachment, NativeDirectChatActivity.ForwardDraft draft) {
        this.kind = 1;
        this.second = activity;
        this.third = arg0;
        this.fifth = attachment;
        this.fourth = draft;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Like kind 1, kind 0 reads the draft from fourth and the attachment from fifth, but
            // here third may be any Serializable, not only a String.
            case 0:
                NativeDirectChatActivity.onForwardResult((Serializable) this.third, (NativeDirectChatActivity) this.second, (NativeDirectChatActivity.ForwardDraft) this.fourth, (NativeDirectChatActivity.ChatAttachment) this.fifth);
                return;
            case 1:
                NativeDirectChatActivity.forwardAttachment((NativeDirectChatActivity) this.second, (String) this.third, (NativeDirectChatActivity.ChatAttachment) this.fifth, (NativeDirectChatActivity.ForwardDraft) this.fourth);
                return;
            case 2: {
                NativeDirectChatActivity activity = (NativeDirectChatActivity) this.second;
                NativeDirectChatScreenSnapshot snapshot = (NativeDirectChatScreenSnapshot) this.fourth;
                NativeDirectChatActivity.ChatMessage message = (NativeDirectChatActivity.ChatMessage) this.fifth;
                // third is passed without a cast, so any object is accepted in that position.
                NativeDirectChatActivity.onMessageResult(this.third, activity, snapshot, message);
                return;
            }
            case 3: {
                NativeDirectChatActivity activity = (NativeDirectChatActivity) this.second;
                NativeDirectChatActivity.ChatMessage message = (NativeDirectChatActivity.ChatMessage) this.fourth;
                NativeDirectChatActivity.ChatAttachment attachment = (NativeDirectChatActivity.ChatAttachment) this.fifth;
                // The activity comes first and third second here, unlike kind 2, where third
                // leads.
                NativeDirectChatActivity.onAttachmentResult(activity, this.third, message, attachment);
                return;
            }
            case 4:
                // The only case where second is not the activity; the socket comes from fifth.
                SozvLiveLocationSharing.publishLocation((String) this.third, (SozvLiveLocationSharing.Session) this.second, (NativeDirectChatScreenSnapshot) this.fourth, (io.socket.client.Socket) this.fifth);
                return;
            case 5:
                NativeDirectChatActivity.loadImageInto((NativeDirectChatActivity) this.second, (String) this.third, (String) this.fourth, (ImageView) this.fifth);
                return;
            case 6:
                // fourth must be a Boolean and fifth a Function0.
                NativeDirectChatActivity.onRequestCompleted((NativeDirectChatActivity) this.second, (String) this.third, (Boolean) this.fourth, (kotlin.jvm.functions.Function0) this.fifth);
                return;
            case 7: {
                NativeDirectChatActivity activity = (NativeDirectChatActivity) this.second;
                NativeDirectChatScreenSnapshot snapshot = (NativeDirectChatScreenSnapshot) this.fourth;
                String chatId = (String) this.fifth;
                NativeDirectChatActivity.onChatResult(this.third, activity, snapshot, chatId);
                return;
            }
            case 8:
                // Here third is the socket and fourth a JSONObject, while kind 4 keeps its socket
                // in fifth.
                NativeDirectChatActivity.onSignalPayload((NativeDirectChatActivity) this.second, (io.socket.client.Socket) this.third, (org.json.JSONObject) this.fourth, (NativeDirectChatScreenSnapshot) this.fifth);
                return;
            case 9:
                NativeDirectChatActivity.onCallSignal((NativeDirectChatActivity) this.second, (io.socket.client.Socket) this.third, (String) this.fourth, (SozvAppCallSignaling.Session) this.fifth);
                return;
            case 10:
                NativeDirectChatActivity.onChatTextsLoaded((NativeDirectChatActivity) this.second, (NativeDirectChatScreenSnapshot) this.third, (String) this.fourth, (String) this.fifth);
                return;
            case 11:
                // The activity is read twice, from second and from fourth, so both slots must hold
                // a NativeDirectChatActivity.
                NativeDirectChatActivity.onPlayerPrepared((NativeDirectChatActivity) this.second, (MediaPlayer) this.third, (NativeDirectChatActivity) this.fourth, (String) this.fifth);
                return;
            case 12: {
                NativeDirectChatActivity activity = (NativeDirectChatActivity) this.second;
                MediaPlayer player = (MediaPlayer) this.third;
                String src = (String) this.fifth;
                // fourth stays uncast here, unlike kind 11, where it must be an activity.
                NativeDirectChatActivity.onPlayerResult(activity, player, this.fourth, src);
                return;
            }
            case 13:
                // Fourth must be a List and fifth an kotlin.jvm.functions.Function1.
                NativeDirectChatActivity.bindTextOptions((NativeDirectChatActivity) this.second, (TextView) this.third, (List) this.fourth, (kotlin.jvm.functions.Function1) this.fifth);
                return;
            case 14:
                // fourth is a String and fifth the snapshot, while kind 10 keeps its snapshot in
                // third.
                NativeDirectChatActivity.onUriResolved((NativeDirectChatActivity) this.second, (Uri) this.third, (String) this.fourth, (NativeDirectChatScreenSnapshot) this.fifth);
                return;
            // Kind 15 and every other unmatched value bind snapshot text; third must then be the
            // snapshot, fourth a TextView and fifth a Function1.
            default:
                NativeDirectChatActivity.bindSnapshotText((NativeDirectChatActivity) this.second, (NativeDirectChatScreenSnapshot) this.third, (TextView) this.fourth, (kotlin.jvm.functions.Function1) this.fifth);
        }
    }
}
