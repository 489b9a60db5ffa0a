package app.onboarding;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final int $rate;
    public final String $text;
    public final String $voiceTag;

    public TtsInitListener(String str, int i, String str2) {
        this.$text = str;
        this.$rate = i;
        this.$voiceTag = str2;
    }

    @Override
    public final void onInit(int i) {
        // The sample is spoken only on SUCCESS, and any other status
        // leaves ready false.
        SpeechPlayer.ready = i == TextToSpeech.SUCCESS;
        if (SpeechPlayer.ready) {
            SpeechPlayer.speakSample(this.$rate, this.$text, this.$voiceTag);
        }
    }
}
