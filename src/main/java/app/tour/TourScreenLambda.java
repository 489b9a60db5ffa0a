package app.tour;

import app.account.AccountLambdas;

import app.connect.ResetTipsAction;

import app.family2.FamilyScreens;

import app.ui.LocalizedStrings;

import app.ui3.ToolbarLambdas;

import app.vault.StateResetAction;

import app.vault.VaultScreensKt;

import U.a1_2;

import Y.Y_2;

/**
 * Variants 0, 2, 3 and default each show a button with a remembered click action and fixed
 * content. Variant 1 shows a vault detail sheet instead.
 */
public final class TourScreenLambda implements h6.e_2 {
    public final int variant;
    public final Y_2 state;

    public TourScreenLambda(Y_2 mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    composer.Z(1996505963);
                    Object remembered = composer.N();
                    // Built on the first pass only, then reused. The action code 20 is fixed for
                    // this slot.
                    if (remembered == Y.l_2.a) {
                        remembered = new ResetTipsAction(this.state, 20);
                        composer.j0(remembered);
                    }
                    composer.p(false);
                    // The content is TourLambdas.secondTourLambda, which wraps
                    // TourComposables.stayButton.
                    a1_2.f((h6.a_2) remembered, null, false, null, null, null, TourLambdas.secondTourLambda, composer, 805306374, 510);
                }
                return T5.o_2.a;
            case 1:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    // Only the inserted phrase goes through getLocalizedString. The "{0}" pattern
                    // around it is used as written.
                    String replacePlaceholders = LocalizedStrings.replacePlaceholders("Сейф · {0}", LocalizedStrings.getLocalizedString("новый доступ"));
                    composer.Z(1191420604);
                    Object remembered2 = composer.N();
                    if (remembered2 == Y.l_2.a) {
                        remembered2 = new StateResetAction(this.state, 3);
                        composer.j0(remembered2);
                    }
                    composer.p(false);
                    // The sheet body is FamilyScreens variant 10 over the same state. The
                    // remembered StateResetAction code 3 is the close action.
                    VaultScreensKt.DetailSheet(432, composer, g0.i_2.d(-1174240575, new FamilyScreens(10, this.state, false), composer), (h6.a_2) remembered2, replacePlaceholders);
                }
                return T5.o_2.a;
            case 2:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    composer.Z(1117436438);
                    Object remembered3 = composer.N();
                    if (remembered3 == Y.l_2.a) {
                        remembered3 = new StateResetAction(this.state, 20);
                        composer.j0(remembered3);
                    }
                    composer.p(false);
                    // Same button shape as variant 0, with the feed content and reset code 20.
                    a1_2.f((h6.a_2) remembered3, null, false, null, null, null, ToolbarLambdas.feedLambda, composer, 805306374, 510);
                }
                return T5.o_2.a;
            case 3:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    composer.Z(-398470220);
                    Object remembered4 = composer.N();
                    if (remembered4 == Y.l_2.a) {
                        remembered4 = new StateResetAction(this.state, 21);
                        composer.j0(remembered4);
                    }
                    composer.p(false);
                    // Same button shape as variant 0, with the profile content and reset code 21.
                    a1_2.f((h6.a_2) remembered4, null, false, null, null, null, ToolbarLambdas.profileLambda, composer, 805306374, 510);
                }
                return T5.o_2.a;
            // Any variant above 3 lands here and shows the account button content with reset code
            // 28.
            default:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    composer.Z(1315310367);
                    Object remembered5 = composer.N();
                    if (remembered5 == Y.l_2.a) {
                        remembered5 = new StateResetAction(this.state, 28);
                        composer.j0(remembered5);
                    }
                    composer.p(false);
                    a1_2.f((h6.a_2) remembered5, null, false, null, null, null, AccountLambdas.buttonContent, composer, 805306374, 510);
                }
                return T5.o_2.a;
        }
    }
}
