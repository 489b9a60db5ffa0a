/*
 * MediaPlayer completion listener that forwards the captured activity, the captured player and the
 * player Android reports as finished to one of two NativeDirectChatActivity handlers.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final MediaPlayer mediaPlayer;

    public PlaybackCompletionListener(NativeDirectChatActivity nativeDirectChatActivity, MediaPlayer mediaPlayer, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.mediaPlayer = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Kind 0 goes to startInlineAudioAttachment$lambda$53, and every other value goes to
        // onPlaybackCompleted. Both players are passed, so each handler receives the captured one
        // and the reporting one as separate arguments.
        int i = this.kind;
        if (i == 0) {
            NativeDirectChatActivity.startInlineAudioAttachment$lambda$53(this.activity, this.mediaPlayer, mediaPlayer);
        } else {
            NativeDirectChatActivity.onPlaybackCompleted(this.activity, this.mediaPlayer, mediaPlayer);
        }
    }
}
