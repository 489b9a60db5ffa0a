/*
 * Process-wide snapshot map; VoiceBuilderDisposable removes its "builder.voice" entry.
 */
package app.tour;

public abstract class TourSharedState {
    public static final androidx.compose.runtime.snapshots.SnapshotStateMap sharedState = new androidx.compose.runtime.snapshots.SnapshotStateMap();
}
