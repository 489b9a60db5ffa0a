package app.onboarding;

public abstract class VoiceComposableKeys {
    /**
     * Built once at class init. deleteKey wraps MapDeleteContent.dictateFix, the variant 0 text,
     * not the delete title or body.
     */
    public static final g0.d_2 deleteKey;
    public static final g0.d_2 pitchKey;
    public static final g0.d_2 rateKey;

    static {
        ComposableBlock composableBlock = ComposableBlock.rateContent;
        rateKey = new g0.d_2(251145400, composableBlock, false);
        pitchKey = new g0.d_2(759924214, ComposableBlock.pitchContent, false);
        deleteKey = new g0.d_2(-1077000047, MapDeleteContent.dictateFix, false);
    }
}
