/*
 * Composable content lambdas for tour dialogs, all sharing one MutableState. Each variant follows
 * the same path: skip if Compose reports nothing changed; otherwise fetch or create a remembered
 * Function0 action bound to the state, then draw a TextButton, or a DetailSheet for variant 1,
 * with that action and fixed content. Variants 0 to 3 have their own branch, and any other value
 * uses the default branch.
 */
package app.tour;

import app.account.AccountLambdas;

import app.connect.ResetTipsAction;

import app.family2.FamilyScreens;

import app.ui.LocalizedStrings;

import app.ui3.ToolbarLambdas;

import app.vault.StateResetAction;

import app.vault.VaultScreensKt;


import androidx.compose.runtime.MutableState;

public final class TourScreenLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final MutableState state;

    public TourScreenLambda(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // The low two bits of intValue equal 2 only when no input changed; then, if the
                // composer allows skipping, the whole group is skipped and the remembered action
                // stays as it is.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The replace group with a fixed key scopes the remembered slot, so
                    // rememberedValue reads the action stored here during the last composition at
                    // this position.
                    composer.startReplaceGroup(1996505963);
                    Object remembered = composer.rememberedValue();
                    // Empty appears only before anything was stored, so the action is built once
                    // and reused on every recomposition, keeping the TextButton's onClick stable;
                    // it keeps the state it captured first even if a later call carries another.
                    if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered = new ResetTipsAction(this.state, 20);
                        composer.updateRememberedValue(remembered);
                    }
                    composer.endReplaceGroup();
                    // The button label comes from TourLambdas.secondTourLambda.
                    androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) remembered, null, false, null, null, null, null, null, null, TourLambdas.secondTourLambda, composer, 805306374, 510);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Localizes the template containing {0}, passing the separately localized
                    // second literal as its argument, to form the sheet title.
                    String replacePlaceholders = LocalizedStrings.getLocalizedString("Сейф · {0}", LocalizedStrings.getLocalizedString("новый доступ"));
                    composer.startReplaceGroup(1191420604);
                    Object remembered2 = composer.rememberedValue();
                    if (remembered2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered2 = new StateResetAction(this.state, 3);
                        composer.updateRememberedValue(remembered2);
                    }
                    composer.endReplaceGroup();
                    // The sheet body is a remembered composable lambda with key -1174240575 and
                    // tracking on; it wraps FamilyScreens built with 10, the shared state and
                    // false.
                    VaultScreensKt.DetailSheet(replacePlaceholders, (kotlin.jvm.functions.Function0) remembered2, androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-1174240575, true, new FamilyScreens(10, this.state, false), composer, 54), composer, 432);
                }
                return kotlin.Unit.INSTANCE;
            // Variants 2 and 3 differ from variant 0 only in the StateResetAction selector and the
            // toolbar label lambda.
            case 2:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1117436438);
                    Object remembered3 = composer.rememberedValue();
                    if (remembered3 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered3 = new StateResetAction(this.state, 20);
                        composer.updateRememberedValue(remembered3);
                    }
                    composer.endReplaceGroup();
                    androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) remembered3, null, false, null, null, null, null, null, null, ToolbarLambdas.feedLambda, composer, 805306374, 510);
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-398470220);
                    Object remembered4 = composer.rememberedValue();
                    if (remembered4 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered4 = new StateResetAction(this.state, 21);
                        composer.updateRememberedValue(remembered4);
                    }
                    composer.endReplaceGroup();
                    androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) remembered4, null, false, null, null, null, null, null, null, ToolbarLambdas.profileLambda, composer, 805306374, 510);
                }
                return kotlin.Unit.INSTANCE;
            // Variant 4 and any higher or negative value land here, with an AccountLambdas label.
            default:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1315310367);
                    Object remembered5 = composer.rememberedValue();
                    if (remembered5 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered5 = new StateResetAction(this.state, 28);
                        composer.updateRememberedValue(remembered5);
                    }
                    composer.endReplaceGroup();
                    androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) remembered5, null, false, null, null, null, null, null, null, AccountLambdas.buttonContent, composer, 805306374, 510);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
