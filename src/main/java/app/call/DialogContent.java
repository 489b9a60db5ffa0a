/*
 * Supplies fixed composable content for dialog slots through thirteen shared instances, one for
 * each mode from 0 to 12. Each instance emits nothing, the phone icon from ErrandCallScreens, or
 * one localized sentence through PlainText. No case reads any state beyond its mode, so the shared
 * instances can be reused anywhere a Function2 of composer and change flags is expected. By mode:
 * 0, 3, 5 and 6 draw nothing; 1, 2, 7, 8, 9 and 12 draw the icon; 4, 10 and 11 draw text.
 */
package app.call;

import app.ui.ErrandCallScreens;
import app.ui.LocalizedStrings;

public final class DialogContent implements kotlin.jvm.functions.Function2 {

    /**
     * Each constant fixes its mode once, and its name alone does not tell what is drawn, so check
     * the matching case. For example, ContentNoCharge (3) draws nothing and ContentRate (9) draws
     * the phone icon.
     */
    public static final DialogContent ContentEmpty = new DialogContent(0);
    public static final DialogContent ContentCallNow = new DialogContent(1);
    public static final DialogContent ContentCallDone = new DialogContent(2);
    public static final DialogContent ContentNoCharge = new DialogContent(3);

    public static final DialogContent ContentRideDone = new DialogContent(4);

    public static final DialogContent ContentWaiting = new DialogContent(5);

    public static final DialogContent ContentCancelRide = new DialogContent(6);

    public static final DialogContent ContentArrived = new DialogContent(7);

    public static final DialogContent ContentConfirm = new DialogContent(8);

    public static final DialogContent ContentRate = new DialogContent(9);

    public static final DialogContent ContentCancelTrip = new DialogContent(10);

    public static final DialogContent ContentCancelDriver = new DialogContent(11);

    public static final DialogContent ContentDefault = new DialogContent(12);

    /**
     * Values 0 to 11 have their own case. The value 12, and any other value built through the
     * public constructor, falls to the default case and draws the icon.
     */
    public final int mode;

    public DialogContent(int i) {
        this.mode = i;
    }

    /**
     * obj is cast to Composer and obj2 to Number without checks, so arguments of other types throw
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Even the empty modes keep the skip check, so composer.skipToGroupEnd() still runs whenever
                // its condition holds.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Modes 1, 2, 7, 8, 9 and the default share this exact call. Giving one of
                    // them different content means changing its own case, since editing
                    // phoneEmptyIcon would change all six.
                    ErrandCallScreens.phoneEmptyIcon(composer2, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(composer3, 0);
                }
                return kotlin.Unit.INSTANCE;
            // Modes 3, 5 and 6 behave exactly like mode 0.
            case 3:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // Modes 4, 10 and 11 differ only in the localized sentence. Each passes null
                    // in the second and fourth slots and 16L in the third.
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Лира больше не будет звонить по этому делу."), null, 16L, null, composer5, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 6:
                androidx.compose.runtime.Composer composer7 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 7:
                androidx.compose.runtime.Composer composer8 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(composer8, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 8:
                androidx.compose.runtime.Composer composer9 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(composer9, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 9:
                androidx.compose.runtime.Composer composer10 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(composer10, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 10:
                androidx.compose.runtime.Composer composer11 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Отменить поездку?"), null, 16L, null, composer11, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 11:
                androidx.compose.runtime.Composer composer12 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd();
                } else {
                    app.ui2.AppComponents.PlainText(LocalizedStrings.getLocalizedString("Отменю у провайдера обе поездки — туда и обратно."), null, 16L, null, composer12, 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer13 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer13.getSkipping()) {
                    composer13.skipToGroupEnd();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(composer13, 0);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
