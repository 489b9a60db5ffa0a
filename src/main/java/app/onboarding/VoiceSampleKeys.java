package app.onboarding;

public abstract class VoiceSampleKeys {
    /**
     * Built once at class init, wrapping the shared sampleContent block with a fixed integer.
     */
    public static final g0.d_2 sampleKey;

    static {
        sampleKey = new g0.d_2(-2109753941, ComposableBlock.sampleContent, false);
    }
}
