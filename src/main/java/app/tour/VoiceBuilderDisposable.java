/*
 * Effect cleanup that removes the "builder.voice" entry from TourSharedState's map when the effect
 * is disposed.
 */
package app.tour;

import androidx.compose.runtime.DisposableEffectResult;

public final class VoiceBuilderDisposable implements DisposableEffectResult {
    @Override
    public final void dispose() {
        TourSharedState.sharedState.remove("builder.voice");
    }
}
