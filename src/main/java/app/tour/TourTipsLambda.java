package app.tour;

import app.connect.ResetTipsAction;

import app.ui.LocalizedStrings;

import app.ui.TourScreens;

import app.ui3.MenuLambdas;

import app.vault.StateResetAction;

import U.a1_2;

import Y.Y_2;
import Y.g0_2;

/**
 * Variant 0 shows the tip text for key with a dismiss action. Any other variant shows a mic button
 * tagged key plus "-mic".
 */
public final class TourTipsLambda implements h6.e_2 {
    public final int variant;
    public final String key;
    public final Y_2 state;

    public TourTipsLambda(String str, Y_2 mutableState, int i) {
        this.variant = i;
        this.key = str;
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
                    g0_2 accessState = AccessRequest.state;
                    R6.c_2 value = (R6.c_2) AccessRequest.tipsState.getValue();
                    // Tip text for this key, empty when tips are not loaded
                    String tip = "";
                    // A null at any lookup step leaves tip as the empty string instead of failing.
                    if (value != null) {
                        R6.c_2 tips = value.p("tips");
                        if (tips != null) {
                            String text = tips.s(this.key, "");
                            if (text != null) {
                                tip = text;
                            }
                        }
                    }
                    String localizedString = LocalizedStrings.getLocalizedString(tip);
                    composer.Z(1244994604);
                    Object remembered = composer.N();
                    // The action is built only when the slot holds the Y.l_2.a marker. Later
                    // passes reuse the stored action.
                    if (remembered == Y.l_2.a) {
                        remembered = new ResetTipsAction(this.state, 18);
                        composer.j0(remembered);
                    }
                    h6.a_2 onDismiss = (h6.a_2) remembered;
                    composer.p(false);
                    TourScreens.showTipBubble(localizedString, onDismiss, composer, 48);
                }
                return T5.o_2.a;
            default:
                if ((intValue & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    composer.Z(675062553);
                    Object remembered2 = composer.N();
                    if (remembered2 == Y.l_2.a) {
                        remembered2 = new StateResetAction(this.state, 7);
                        composer.j0(remembered2);
                    }
                    h6.a_2 onClick = (h6.a_2) remembered2;
                    composer.p(false);
                    // The tag appends "-mic" to key, so "home.edit" gives "home.edit-mic".
                    a1_2.d(onClick, androidx.compose.ui.platform.a_2.a(k0.o_2.a, this.key.concat("-mic")), false, null, MenuLambdas.micIcon, composer, 196614);
                }
                return T5.o_2.a;
        }
    }
}
