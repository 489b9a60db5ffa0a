/*
 * Runnable that starts or restarts playback of a chat attachment. Kind 0 calls
 * startAttachmentPlayback, and any other kind calls restartAttachmentPlayback, each with the same
 * six captured values. Because it is a Runnable, the caller decides when playback begins by
 * choosing when to run it.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

public final class PlaybackStarter implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatAttachment attachment;
    public final String source;
    public final MediaPlayer mediaPlayer;
    public final NativeDirectChatActivity host;
    public final ProgressBar progressBar;

    /**
     * Arguments are stored in constructor order and passed on in that same order. Activity and
     * host are separate fields, even though both are NativeDirectChatActivity.
     */
    public PlaybackStarter(NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatActivity.ChatAttachment chatAttachment, String str, MediaPlayer mediaPlayer, NativeDirectChatActivity nativeDirectChatActivity2, ProgressBar progressBar, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.attachment = chatAttachment;
        this.source = str;
        this.mediaPlayer = mediaPlayer;
        this.host = nativeDirectChatActivity2;
        this.progressBar = progressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind other than 0, not only 1, takes the restart path.
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.startAttachmentPlayback(this.activity, this.attachment, this.source, this.mediaPlayer, this.host, this.progressBar);
                return;
            default:
                NativeDirectChatActivity.restartAttachmentPlayback(this.activity, this.attachment, this.source, this.mediaPlayer, this.host, this.progressBar);
                return;
        }
    }
}
