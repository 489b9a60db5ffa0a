package app.family.ui;

import app.builder.BuilderScreenKt;
import app.family2.ComposeWidgets;
import app.home.SearchComponents;
import app.onboarding.OnboardingComposables;
import app.onboarding.OnboardingScreensKt;
import app.ui.FamilyScreens2;
import app.ui.FixScreensKt;
import app.ui.RoomScreens;
import app.ui.StoreScreens;
import app.ui2.AppScreensKt;

/**
 * Renders label with one of 13 text composables picked by variant.
 */
public final class StringArgCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String label;

    /**
     * The order is label, an ignored int, then the variant. Swapping the two ints silently changes
     * which composable renders.
     */
    public StringArgCallback(String label, int ignored, int variant) {
        this.variant = variant;
        this.label = label;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // The second argument must be a non-null Integer or the cast throws.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
        ((Integer) o2).getClass();
        switch (variant) {
            case 0:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    BuilderScreens.SphereLabel(label, composer, changed);
                    break;
                }
            case 1:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    BuilderScreenKt.showText(label, composer, changed);
                    break;
                }
            case 2:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    DraftPublishKt.Caption(label, composer, changed);
                    break;
                }
            case 3:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    RoomScreens.renderIcon(label, composer, changed);
                    break;
                }
            case 4:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    FamilyScreens2.ErrorMessage(label, composer, changed);
                    break;
                }
            case 5:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    FamilyScreens2.TitleBanner(label, composer, changed);
                    break;
                }
            case 6:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    ComposeWidgets.HintCard(label, composer, changed);
                    break;
                }
            case 7:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    SearchComponents.SearchHero(label, composer, changed);
                    break;
                }
            case 8:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    OnboardingScreensKt.headline(label, composer, changed);
                    break;
                }
            case 9:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    OnboardingComposables.personaHeader(label, composer, changed);
                    break;
                }
            case 10:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    StoreScreens.messageBanner(label, composer, changed);
                    break;
                }
            case 11:
                {
                    // Only this branch passes 7 instead of 1 to androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    AppScreensKt.SettingsScreen(label, composer, changed);
                    break;
                }
            // Serves variant 12 and any unlisted value.
            default:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    FixScreensKt.QuotedText(label, composer, changed);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
