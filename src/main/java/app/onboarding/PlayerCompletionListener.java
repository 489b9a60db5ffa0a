/*
 * Handles the end of playback for two players. Variant 0 stops and clears SamplePlayer, and any
 * other variant releases the finished player only if it is still SpeechPlayer.player.
 */
package app.onboarding;


import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int $variant;

    public PlayerCompletionListener(int i) {
        this.$variant = i;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.$variant) {
            case 0:
                SamplePlayer.stopPlayer();
                break;
            default:
                // A player that is no longer current is left alone, so a newer speech player is
                // not cleared.
                if (SpeechPlayer.player == mediaPlayer) {
                    SpeechPlayer.player = null;
                    try {
                        mediaPlayer.release();
                    } catch (Throwable th) {
                        kotlin.ResultKt.createFailure(th);
                    }
                    SpeechPlayer.player = null;
                }
                break;
        }
    }
}
