/*
 * MediaPlayer error listener that forwards the captured source string, progress bar and two
 * activity references, together with the failing player and its two error codes, to one of two
 * handlers. It returns the handler's boolean.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final String source;
    public final ProgressBar progressBar;
    public final NativeDirectChatActivity activity;
    /**
     * A second NativeDirectChatActivity reference kept alongside activity; both are passed through
     * in this order, and they may be the same instance.
     */
    public final NativeDirectChatActivity host;

    public PlaybackErrorListener(String str, ProgressBar progressBar, NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatActivity nativeDirectChatActivity2, int i) {
        this.kind = i;
        this.source = str;
        this.progressBar = progressBar;
        this.activity = nativeDirectChatActivity;
        this.host = nativeDirectChatActivity2;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                // The boolean goes back to MediaPlayer, where true means the error was handled;
                // returning false makes the player also call its completion listener.
                return NativeDirectChatActivity.onPlaybackError(this.source, this.progressBar, this.activity, this.host, mediaPlayer, i, i2);
            default:
                return NativeDirectChatActivity.onPreviewPlaybackError(this.source, this.progressBar, this.activity, this.host, mediaPlayer, i, i2);
        }
    }
}
