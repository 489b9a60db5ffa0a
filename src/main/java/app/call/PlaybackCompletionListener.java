/*
 * Stops the captured MediaPlayer when playback completes. The player passed to onCompletion is
 * ignored in favour of the one stored at construction.
 */
package app.call;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;

    public PlaybackCompletionListener(MediaPlayer player) {
        this.player = player;
    }

    @Override  // android.media.MediaPlayer$OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.player.stop();
    }
}
