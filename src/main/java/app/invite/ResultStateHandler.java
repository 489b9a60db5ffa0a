package app.invite;

import app.connect.Team;
import app.connect.TeamRepository;
import app.ui.LocalizedStrings;
import app.vault.VaultManager;
import it.dalnetor.app.DalnetorAccount;

/**
 * Serves eight result callbacks, chosen by variant. Every variant except 6 and the default writes
 * either a success message or the error text into mutableState, and calls action only on success.
 */
public final class ResultStateHandler implements h6.c_2 {

    public final int variant;

    public final h6.a_2 action;

    public final Y.Y_2 mutableState;

    public ResultStateHandler(h6.a_2 action, Y.Y_2 mutableState, int variant) {
        this.variant = variant;
        this.action = action;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        T5.o_2 unit = T5.o_2.a;
        Y.Y_2 mutableState = this.mutableState;
        h6.a_2 action = this.action;
        switch (variant) {
            case 0:
                Object value = ((T5.k) obj).n;
                // A value that is not a T5.j counts as success here. mutableState is set before
                // action runs, so the message is already in place when action is called.
                if (!(value instanceof T5.j)) {
                    mutableState.setValue(LocalizedStrings.getLocalizedString("Вы в команде «{0}»", ((Team) value).name));
                    action.invoke();
                }
                // Only a non-null Throwable writes here. getMessage() may return null, and that
                // null is then stored as the state.
                Throwable error = T5.k.a(value);
                if (error != null) {
                    mutableState.setValue(error.getMessage());
                }
                return unit;
            case 1:
                Object value2 = ((T5.k) obj).n;
                if (!(value2 instanceof T5.j)) {
                    mutableState.setValue(LocalizedStrings.getLocalizedString("{0} теперь в «Мы»", ((Person) value2).name));
                    action.invoke();
                }
                Throwable error2 = T5.k.a(value2);
                if (error2 != null) {
                    mutableState.setValue(error2.getMessage());
                }
                return unit;
            case 2:
                Object value3 = ((T5.k) obj).n;
                if (!(value3 instanceof T5.j)) {
                    R6.c_2 response = (R6.c_2) value3;
                    // Teams are reloaded before action runs. No message is set on success in this
                    // variant.
                    TeamRepository.reload();
                    action.invoke();
                }
                Throwable error3 = T5.k.a(value3);
                if (error3 != null) {
                    mutableState.setValue(error3.getMessage());
                }
                return unit;
            case 3:
                T5.k result = (T5.k) obj;
                Object value4 = result.n;
                if (!(value4 instanceof T5.j)) {
                    DalnetorAccount.Profile profile = (DalnetorAccount.Profile) value4;
                    action.invoke();
                }
                Throwable error4 = T5.k.a(result.n);
                if (error4 != null) {
                    String message = error4.getMessage();
                    // A null message leaves the state untouched here, whereas the other variants
                    // would store it.
                    if (message != null) {
                        // A cancelled flow shows no message
                        if (message.equals("cancelled")) {
                            message = null;
                        }
                        if (message != null) {
                            mutableState.setValue(message);
                        }
                    }
                }
                return unit;
            case 4:
                Object value5 = ((T5.k) obj).n;
                if (!(value5 instanceof T5.j)) {
                    // Variants 4, 5 and the default expect a T5.o_2 on success, so any other
                    // success value fails the cast.
                    T5.o_2 unit2 = (T5.o_2) value5;
                    action.invoke();
                }
                Throwable error5 = T5.k.a(value5);
                if (error5 != null) {
                    mutableState.setValue(error5.getMessage());
                }
                return unit;
            case 5:
                Object value6 = ((T5.k) obj).n;
                if (!(value6 instanceof T5.j)) {
                    T5.o_2 unit3 = (T5.o_2) value6;
                    action.invoke();
                }
                Throwable error6 = T5.k.a(value6);
                if (error6 != null) {
                    mutableState.setValue(error6.getMessage());
                }
                return unit;
            case 6:
                // This variant receives a Boolean, not a T5.k. False shows the permission hint
                // instead of running action.
                if (((Boolean) obj).booleanValue()) {
                    action.invoke();
                } else {
                    mutableState.setValue(LocalizedStrings.getLocalizedString("Телефон не дал доступ — можно включить позже."));
                }
                return unit;
            default:
                T5.k result2 = (T5.k) obj;
                Object value7 = result2.n;
                if (!(value7 instanceof T5.j)) {
                    T5.o_2 unit4 = (T5.o_2) value7;
                    action.invoke();
                }
                Throwable error7 = T5.k.a(result2.n);
                if (error7 != null) {
                    // Here the error goes through VaultManager.userMessage instead of
                    // getMessage().
                    Y.g0_2 formsState = VaultManager.formsState;
                    mutableState.setValue(VaultManager.userMessage(error7));
                }
                return unit;
        }
    }
}
