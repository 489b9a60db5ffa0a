package app.tour;

/**
 * A single instance for the whole process. VoiceBuilderDisposable removes its "builder.voice"
 * entry.
 */
public abstract class TourSharedState {
    public static final i0.s_2 sharedState = new i0.s_2();
}
