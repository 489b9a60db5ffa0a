/*
 * Stores a label string and a zero-argument action and, when invoked with a Compose composer,
 * passes both to one of ten composables chosen by classId. Each branch forwards the same two
 * fields and the composer. It also passes a changed value that updateChangedFlags builds from a
 * fixed constant. The branches differ only in that target and that constant. All fields are final,
 * so one instance calls the same composable on every recomposition. Ids 0 to 8 map to named
 * branches, and every other id falls to ActionRow.
 */
package app.family.ui;

import app.call.CallSections;
import app.family2.ComposeWidgets;
import app.invite.HelpScreen;
import app.ui.StepComposables;
import app.ui.ErrandCallScreens;
import app.ui.FixScreensKt;
import app.ui.FixSheetScreens;
import app.onboarding.OnboardingComposables;
import app.ui.TagViews;

// Composables taking a label and an action; classId selects which one runs.
public final class ActionDispatcher2 implements kotlin.jvm.functions.Function2 {
    /**
     * Set from the constructor's second int parameter, not the first, so callers must pass the
     * selector in that position.
     */
    public final int classId;
    public final String label;
    /**
     * Passed to the target unchanged and never invoked in this class; whether and when it runs is
     * decided by the chosen composable.
     */
    public final kotlin.jvm.functions.Function0 action;

    public ActionDispatcher2(int i, int classId, String str, kotlin.jvm.functions.Function0 action) {
        this.classId = classId;
        this.label = str;
        this.action = action;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The composer must be a androidx.compose.runtime.Composer and the second argument a Number, or the casts throw.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        // Each case copies the two fields into locals and ends with break, so no case falls
        // through into the next one.
        switch (this.classId) {
            case 0:
                String str = this.label;
                kotlin.jvm.functions.Function0 action = this.action;
                // 7 | 1 evaluates to 7 because bit 0 is already set, so this branch passes 7 to
                // updateChangedFlags; the other branches pass 49 or 1 the same way.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7 | 1);
                BuilderScreens.ErrorMessage(str, action, composer, changed);
                break;
            case 1:
                String kit = this.label;
                kotlin.jvm.functions.Function0 swap = this.action;
                int i1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                StepComposables.showNoteDialog(kit, swap, composer, i1);
                break;
            case 2:
                String showPromo = this.label;
                kotlin.jvm.functions.Function0 fix = this.action;
                int sealMark = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                OnboardingComposables.videoView(showPromo, fix, composer, sealMark);
                break;
            case 3:
                String kitSheet = this.label;
                kotlin.jvm.functions.Function0 dismiss = this.action;
                int showConfirm = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                CallSections.sectionHeader(kitSheet, dismiss, composer, showConfirm);
                break;
            case 4:
                String settings = this.label;
                kotlin.jvm.functions.Function0 requestCallPermission = this.action;
                // 1 | 1 is just 1; only this branch and case 5 use it, against 49 | 1 = 49 for
                // cases 1 to 3, 6 to 8 and the default.
                int showNoteDialog = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1 | 1);
                TagViews.Tag(settings, requestCallPermission, composer, showNoteDialog);
                break;
            case 5:
                String showTipBubble = this.label;
                kotlin.jvm.functions.Function0 openMicAction = this.action;
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1 | 1);
                ComposeWidgets.surveyQuestion(showTipBubble, openMicAction, composer, changedFlags);
                break;
            case 6:
                String callCard = this.label;
                kotlin.jvm.functions.Function0 listenAction = this.action;
                int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                ErrandCallScreens.callCard(callCard, listenAction, composer, changed2);
                break;
            case 7:
                String orderScreen = this.label;
                kotlin.jvm.functions.Function0 details = this.action;
                int composable = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                FixSheetScreens.FixSheet(orderScreen, details, composer, composable);
                break;
            case 8:
                String errorMessage = this.label;
                kotlin.jvm.functions.Function0 tag = this.action;
                int kitSheet2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                HelpScreen.KitSheet(errorMessage, tag, composer, kitSheet2);
                break;
            // Reached for any classId other than 0 to 8, negatives included, so an unexpected id
            // renders ActionRow instead of throwing.
            default:
                String rowLabel = this.label;
                kotlin.jvm.functions.Function0 rowAction = this.action;
                int rowChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49 | 1);
                FixScreensKt.ActionRow(rowLabel, rowAction, composer, rowChanged);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
