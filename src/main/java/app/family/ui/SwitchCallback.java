package app.family.ui;

import app.call.ErrandScreensKt;
import app.invite.HelpScreen;
import app.paywall.PaywallScreen;
import app.sections.Section;
import app.shop.ShopScreenKt;
import app.ui.CallUiComponents;
import app.ui.ChatComposables;
import app.ui.FamilyDialogsKt;
import app.ui.FixScreensKt;
import app.ui.GlassComponents;
import app.ui.HomeScreenKt;
import app.ui.PeopleScreens;
import app.ui.StudyScreens;
import app.ui.TourScreens;
import app.ui.WebUiUtils;
import app.ui2.AppComponents;
import app.vault.VaultScreensKt;
import app.webview.js.WebViewHost;

/**
 * Picks one of 21 composables by variant and hands each the same delegate. The first constructor
 * argument is discarded, and only the second one selects the composable.
 */
public final class SwitchCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final kotlin.jvm.functions.Function0 delegate;

    public SwitchCallback(int ignored, int variant, kotlin.jvm.functions.Function0 delegate) {
        this.variant = variant;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        int variant = this.variant;
        // The second argument must be a non-null Integer or the cast throws. Its number is
        // otherwise unused.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
        ((Integer) o2).getClass();
        switch (variant) {
            case 0:
                {
                    // Every branch passes the same fixed androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7), never anything derived from
                    // the call arguments.
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    Section.show(delegate, composer, changed);
                    break;
                }
            case 1:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    WebViewHost.show(delegate, composer, changed);
                    break;
                }
            case 2:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    PeopleScreens.renderContactsSheet(delegate, composer, changed);
                    break;
                }
            case 3:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    HelpScreen.HelpContent(delegate, composer, changed);
                    break;
                }
            case 4:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    ErrandScreensKt.LinkedServicesScreen(delegate, composer, changed);
                    break;
                }
            case 5:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    FamilyDialogsKt.FamilyCardDialog(delegate, composer, changed);
                    break;
                }
            case 6:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    GlassComponents.GlassSheet(delegate, composer, changed);
                    break;
                }
            case 7:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    HomeScreenKt.dismissibleSurface(delegate, composer, changed);
                    break;
                }
            case 8:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    PaywallScreen.show(delegate, composer, changed);
                    break;
                }
            case 9:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    WebUiUtils.nameDialog(delegate, composer, changed);
                    break;
                }
            case 10:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    StudyScreens.renderDismissableSheet(delegate, composer, changed);
                    break;
                }
            case 11:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    StudyScreens.renderAgainDueScreen(delegate, composer, changed);
                    break;
                }
            case 12:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    StudyScreens.renderMeetScreen(delegate, composer, changed);
                    break;
                }
            case 13:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    ShopScreenKt.rulesDialog(delegate, composer, changed);
                    break;
                }
            case 14:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    CallUiComponents.showOpenButton(delegate, composer, changed);
                    break;
                }
            case 15:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    TourScreens.showSheet(delegate, composer, changed);
                    break;
                }
            case 16:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    AppComponents.ClosableDialog(delegate, composer, changed);
                    break;
                }
            case 17:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    AppComponents.CloseButton(delegate, composer, changed);
                    break;
                }
            case 18:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    VaultScreensKt.SheetHost(delegate, composer, changed);
                    break;
                }
            case 19:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    FixScreensKt.CloseBar(delegate, composer, changed);
                    break;
                }
            // Handles variant 20 and any value not listed, negatives included. An unexpected
            // variant therefore shows the call dialog instead of failing.
            default:
                {
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                    ChatComposables.CallDialog(delegate, composer, changed);
                    break;
                }
        }
        // Unit is returned whichever composable ran.
        return kotlin.Unit.INSTANCE;
    }
}
