package app.onboarding;

import app.ui.WebUiUtils;

import android.media.MediaPlayer;

public abstract class SamplePlayer {
    public static MediaPlayer player;
    public static final Y.g0_2 playerState = Y.b_2.t(null);

    /**
     * Stop and release share one try, so a failing stop also skips release. The field and the
     * observable state are cleared in every case.
     */
    public static void stopPlayer() {
        try {
            MediaPlayer mediaPlayer = player;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            MediaPlayer mediaPlayer2 = player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
            }
        } catch (Throwable th) {
            WebUiUtils.failure(th);
        }
        player = null;
        playerState.setValue(null);
    }
}
