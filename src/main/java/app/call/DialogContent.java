package app.call;

import app.ui.ErrandCallScreens;
import app.ui.LocalizedStrings;

/**
 * Stateless content shared through constants, with mode picking what is drawn. Modes 0, 3, 5 and 6
 * never draw anything. Modes 4, 10 and 11 draw one localized line of text. Every other mode draws
 * ErrandCallScreens.phoneEmptyIcon.
 */
public final class DialogContent implements h6.e_2 {

    /**
     * The constant names say nothing of what is drawn. ContentCallNow, ContentCallDone,
     * ContentArrived, ContentConfirm, ContentRate and ContentDefault all draw the same icon.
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

    public final int mode;

    public DialogContent(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Even the empty modes keep the skip check, so composer.T() still runs whenever
                // its condition holds.
                Y.q_2 composer = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                }
                return T5.o_2.a;
            case 1:
                Y.q_2 composer2 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer2);
                }
                return T5.o_2.a;
            case 2:
                Y.q_2 composer3 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.C()) {
                    composer3.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer3);
                }
                return T5.o_2.a;
            case 3:
                Y.q_2 composer4 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.C()) {
                    composer4.T();
                }
                return T5.o_2.a;
            case 4:
                Y.q_2 composer5 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.C()) {
                    composer5.T();
                } else {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Лира больше не будет звонить по этому делу."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 131070);
                }
                return T5.o_2.a;
            case 5:
                Y.q_2 composer6 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer6.C()) {
                    composer6.T();
                }
                return T5.o_2.a;
            case 6:
                Y.q_2 composer7 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer7.C()) {
                    composer7.T();
                }
                return T5.o_2.a;
            case 7:
                Y.q_2 composer8 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer8.C()) {
                    composer8.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer8);
                }
                return T5.o_2.a;
            case 8:
                Y.q_2 composer9 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer9.C()) {
                    composer9.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer9);
                }
                return T5.o_2.a;
            case 9:
                Y.q_2 composer10 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer10.C()) {
                    composer10.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer10);
                }
                return T5.o_2.a;
            case 10:
                Y.q_2 composer11 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer11.C()) {
                    composer11.T();
                } else {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Отменить поездку?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer11, 0, 0, 131070);
                }
                return T5.o_2.a;
            case 11:
                Y.q_2 composer12 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer12.C()) {
                    composer12.T();
                } else {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Отменю у провайдера обе поездки — туда и обратно."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer12, 0, 0, 131070);
                }
                return T5.o_2.a;
            default:
                // This branch handles mode 12 (ContentDefault) and any larger value.
                Y.q_2 composer13 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer13.C()) {
                    composer13.T();
                } else {
                    ErrandCallScreens.phoneEmptyIcon(0, composer13);
                }
                return T5.o_2.a;
        }
    }
}
