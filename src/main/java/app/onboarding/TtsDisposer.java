/*
 * Cleanup that runs when a Compose DisposableEffect leaves the composition, and both variants shut
 * the speech player down.
 */
package app.onboarding;

public final class TtsDisposer implements androidx.compose.runtime.DisposableEffectResult {
    public final int $variant;

    public TtsDisposer(int i) {
        this.$variant = i;
    }

    @Override
    public final void dispose() {
        int i = this.$variant;
        if (i == 0) {
            SpeechPlayer.shutdown();
            return;
        }
        // Other variants reset listening first and only then shut down.
        SpeechController.resetListening();
        SpeechPlayer.shutdown();
    }
}
