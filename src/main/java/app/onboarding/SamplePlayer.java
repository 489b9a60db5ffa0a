package app.onboarding;


import android.media.MediaPlayer;

public abstract class SamplePlayer {
    public static MediaPlayer player;
    public static final androidx.compose.runtime.MutableState playerState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    /**
     * Stop has its own try, so a failing stop does not skip release. The field and the
     * observable state are cleared in every case.
     */
    public static void stopPlayer() {
        try {
            MediaPlayer mediaPlayer = player;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    kotlin.ResultKt.createFailure(e);
                }
            }
            MediaPlayer mediaPlayer2 = player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
            }
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
        player = null;
        playerState.setValue(null);
    }
}
