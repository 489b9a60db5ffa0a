/*
 * Two-stage job that plays a voice sample. Variant 0 fetches a speech file through
 * SpeechPlayer.fetchSpeechFile and posts variant 1 to the handler held by
 * SpeechPlayer.auxiliaryResource. Variant 1 plays that file with a new MediaPlayer. A fetch or
 * playback failure falls back to SpeechPlayer.speakWhenReady, and a task whose request id no
 * longer equals SpeechPlayer.generation does nothing.
 */
package app.onboarding;


import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;

public final class VoiceSampleTask implements Runnable {
    public final int $variant;
    public final int $rate;
    public final int $requestId;
    /**
     * Holds the String passed to the fetch in variant 0, and the fetched File or null in variant
     * 1.
     */
    public final Object $result;
    public final String $text;
    public final String $voiceTag;

    public VoiceSampleTask(String str, int i, String str2, int i2, String str3) {
        this.$variant = 0;
        this.$text = str;
        this.$requestId = i;
        this.$voiceTag = str2;
        this.$rate = i2;
        this.$result = str3;
    }

    public VoiceSampleTask(int i, File file, String str, int i2, String str2) {
        this.$variant = 1;
        this.$requestId = i;
        this.$result = file;
        this.$text = str;
        this.$rate = i2;
        this.$voiceTag = str2;
    }

    @Override
    public final void run() {
        int i = this.$variant;
        String str = this.$voiceTag;
        String str2 = this.$text;
        int i2 = this.$rate;
        Object obj = null;
        Object obj2 = null;
        switch (i) {
            case 0:
                String str3 = (String) this.$result;
                TextToSpeech textToSpeech = SpeechPlayer.tts;
                try {
                    obj2 = SpeechPlayer.fetchSpeechFile(str2, str, str3);
                } catch (Throwable th) {
                    obj2 = kotlin.ResultKt.createFailure(th);
                }
                // A fetch failure is only logged, and the task still goes on with a null file.
                Throwable thExceptionOrNull = app.invite.ResultBox.errorOf(obj2);
                if (thExceptionOrNull != null) {
                    Log.i("VoiceSample", "say: " + thExceptionOrNull.getMessage());
                }
                if (obj2 instanceof kotlin.Result.Failure) {
                    obj2 = null;
                }
                File file = (File) obj2;
                // Playback of the fetched file is posted to the handler
                ((Handler) SpeechPlayer.auxiliaryResource.getValue()).post(new VoiceSampleTask(this.$requestId, file, str2, i2, str3));
                break;
            default:
                File file2 = (File) this.$result;
                TextToSpeech textToSpeech2 = SpeechPlayer.tts;
                // Skip requests that a newer one has superseded
                if (this.$requestId != SpeechPlayer.generation) {
                    return;
                }
                // When there is no file, whether the fetch failed or returned none, playback falls
                // back to speakWhenReady.
                if (file2 == null) {
                    SpeechPlayer.speakWhenReady(i2, str2, str);
                    return;
                }
                MediaPlayer mediaPlayer = null;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build());
                    mediaPlayer.setDataSource(file2.getPath());
                    mediaPlayer.prepare();
                    // Rate picks a speed from a three-entry list after being clamped to 0..2. Rate
                    // 0 gives 0.92, rate 2 or 5 gives 1.1, and rate 1 skips the call and keeps the
                    // default speed.
                    if (i2 != 1) {
                        try {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(((Number) kotlin.collections.CollectionsKt.listOf(new Float[]{Float.valueOf(0.92f), Float.valueOf(1.0f), Float.valueOf(1.1f)}).get(kotlin.ranges.RangesKt.coerceIn(i2, 0, 2))).floatValue()));
                        } catch (Throwable th2) {
                            // A failed speed change is dropped, and the sample plays at the
                            // default speed.
                            kotlin.ResultKt.createFailure(th2);
                        }
                    }
                    TextToSpeech textToSpeech3 = SpeechPlayer.tts;
                    mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(1));
                    mediaPlayer.setOnErrorListener(new PlayerErrorListener());
                    mediaPlayer.start();
                    obj = mediaPlayer;
                } catch (Throwable th3) {
                    // Any setup failure releases the partly built player before the fallback.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    obj = kotlin.ResultKt.createFailure(th3);
                }
                if (!(obj instanceof kotlin.Result.Failure)) {
                    obj2 = obj;
                }
                MediaPlayer mediaPlayer2 = (MediaPlayer) obj2;
                if (mediaPlayer2 == null) {
                    SpeechPlayer.speakWhenReady(i2, str2, str);
                    break;
                } else {
                    // The player is stored only after start succeeds, so the listeners' identity
                    // checks match this player.
                    SpeechPlayer.player = mediaPlayer2;
                    break;
                }
        }
    }
}
