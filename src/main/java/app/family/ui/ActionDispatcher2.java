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
public final class ActionDispatcher2 implements h6.e_2 {
    public final int classId;
    public final String label;
    public final h6.a_2 action;

    /**
     * classId 0 to 8 map to specific composables; any other value runs FixScreensKt.ActionRow.
     */
    public ActionDispatcher2(int i, int classId, String str, h6.a_2 action) {
        this.classId = classId;
        this.label = str;
        this.action = action;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The composer must be a Y.q_2 and the second argument a Number, or the casts throw.
        Y.q_2 composer = (Y.q_2) obj;
        ((Number) obj2).intValue();
        switch (this.classId) {
            case 0:
                String str = this.label;
                h6.a_2 action = this.action;
                // 7 | 1 stays 7; this value belongs to ErrorMessage alone.
                int changed = Y.b_2.A(7 | 1);
                BuilderScreens.ErrorMessage(str, action, composer, changed);
                break;
            case 1:
                String kit = this.label;
                h6.a_2 swap = this.action;
                // 49 | 1 stays 49; cases 1 to 3, 6 to 8 and the default all pass 49.
                int i1 = Y.b_2.A(49 | 1);
                StepComposables.showNoteDialog(kit, swap, composer, i1);
                break;
            case 2:
                String showPromo = this.label;
                h6.a_2 fix = this.action;
                int sealMark = Y.b_2.A(49 | 1);
                OnboardingComposables.videoView(showPromo, fix, composer, sealMark);
                break;
            case 3:
                String kitSheet = this.label;
                h6.a_2 dismiss = this.action;
                int showConfirm = Y.b_2.A(49 | 1);
                CallSections.sectionHeader(kitSheet, dismiss, composer, showConfirm);
                break;
            case 4:
                String settings = this.label;
                h6.a_2 requestCallPermission = this.action;
                // 1 | 1 stays 1; only Tag and surveyQuestion receive 1, so a moved case must keep
                // its own constant.
                int showNoteDialog = Y.b_2.A(1 | 1);
                TagViews.Tag(settings, requestCallPermission, composer, showNoteDialog);
                break;
            case 5:
                String showTipBubble = this.label;
                h6.a_2 openMicAction = this.action;
                int changedFlags = Y.b_2.A(1 | 1);
                ComposeWidgets.surveyQuestion(showTipBubble, openMicAction, composer, changedFlags);
                break;
            case 6:
                String callCard = this.label;
                h6.a_2 listenAction = this.action;
                int changed2 = Y.b_2.A(49 | 1);
                ErrandCallScreens.callCard(callCard, listenAction, composer, changed2);
                break;
            case 7:
                String orderScreen = this.label;
                h6.a_2 details = this.action;
                int composable = Y.b_2.A(49 | 1);
                FixSheetScreens.FixSheet(orderScreen, details, composer, composable);
                break;
            case 8:
                String errorMessage = this.label;
                h6.a_2 tag = this.action;
                int kitSheet2 = Y.b_2.A(49 | 1);
                HelpScreen.KitSheet(errorMessage, tag, composer, kitSheet2);
                break;
            default:
                String rowLabel = this.label;
                h6.a_2 rowAction = this.action;
                int rowChanged = Y.b_2.A(49 | 1);
                FixScreensKt.ActionRow(rowLabel, rowAction, composer, rowChanged);
                break;
        }
        return T5.o_2.a;
    }
}
