/*
 * On a playback error, releases and clears SpeechPlayer.player when the failing player is that
 * same instance.
 */
package app.onboarding;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        TextToSpeech textToSpeech = SpeechPlayer.tts;
        if (SpeechPlayer.player != mediaPlayer) {
            return false;
        }
        mediaPlayer.release();
        SpeechPlayer.player = null;
        // Both paths return false, which by MediaPlayer's contract lets the completion listener be
        // called as well.
        return false;
    }
}
