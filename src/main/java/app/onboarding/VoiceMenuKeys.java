package app.onboarding;

public abstract class VoiceMenuKeys {
    /**
     * Built once at class init, wrapping the shared menuContent block with a fixed integer.
     */
    public static final g0.d_2 menuKey;

    static {
        menuKey = new g0.d_2(1062698553, ComposableBlock.menuContent, false);
    }
}
