package app.ui2;

import g0.d_2;

/**
 * Static composable wrappers built once at class load. sheetContent wraps the non-zero mode of
 * PhotoActionContent.
 */
public abstract class ComposableLambdas {
    public static final d_2 headerContent;
    public static final d_2 sheetContent;

    static {
        SettingsComposables textButton = SettingsComposables.textButtonContent;
        headerContent = new d_2(-2064185125, textButton, false);
        PhotoActionContent fallback = PhotoActionContent.photoActionFallbackLambda;
        sheetContent = new d_2(1908218526, fallback, false);
    }
}
