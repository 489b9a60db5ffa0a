package app.tour;

import Y.F_2;

/**
 * Dropping this handle removes the "builder.voice" entry from the shared state.
 */
public final class VoiceBuilderDisposable implements F_2 {
    @Override
    public final void dispose() {
        TourSharedState.sharedState.remove("builder.voice");
    }
}
