/*
 * One-argument callback that turns the outcome of an operation into a side effect. On success it
 * runs action; on failure it writes a user-facing message into mutableState. Variants differ in
 * the success type they expect and in what they show: a team name, a person's name, a
 * TeamRepository reload, or nothing. Variant 6 handles a granted-or-denied Boolean instead, and
 * the default builds its error text through VaultManager.
 */
package app.invite;

import app.connect.Team;
import app.connect.TeamRepository;
import app.ui.LocalizedStrings;
import app.vault.VaultManager;
import it.dalnetor.app.DalnetorAccount;

public final class ResultStateHandler implements kotlin.jvm.functions.Function1 {

    public final int variant;

    public final kotlin.jvm.functions.Function0 action;

    public final androidx.compose.runtime.MutableState mutableState;

    public ResultStateHandler(kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableState mutableState, int variant) {
        this.variant = variant;
        this.action = action;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.mutableState;
        kotlin.jvm.functions.Function0 action = this.action;
        switch (variant) {
            case 0:
                // ResultBox.unbox recovers the Result value from the argument. The success block
                // and the error block below are separate checks, not an if-else.
                Object value = ResultBox.unbox(obj);
                // A value that is not a kotlin.Result.Failure counts as success here. mutableState is set before
                // action runs, so the message is already in place when action is called.
                if (!(value instanceof kotlin.Result.Failure)) {
                    // The success value must be a Team, or the cast fails with ClassCastException
                    // before action runs.
                    mutableState.setValue(LocalizedStrings.getLocalizedString("Вы в команде «{0}»", ((Team) value).getName()));
                    action.invoke();
                }
                // For example, a success carrying a Team named Alpha shows the template with Alpha
                // in {0} and then calls action; a failure shows its message instead.
                Throwable error = ResultBox.errorOf(value);
                if (error != null) {
                    // The throwable's own message is shown unchanged and may be null.
                    mutableState.setValue(error.getMessage());
                }
                return unit;
            case 1:
                Object value2 = ResultBox.unbox(obj);
                if (!(value2 instanceof kotlin.Result.Failure)) {
                    // Same as variant 0, but the success value must be a Person.
                    mutableState.setValue(LocalizedStrings.getLocalizedString("{0} теперь в «Мы»", ((Person) value2).getName()));
                    action.invoke();
                }
                Throwable error2 = ResultBox.errorOf(value2);
                if (error2 != null) {
                    mutableState.setValue(error2.getMessage());
                }
                return unit;
            case 2:
                Object value3 = ResultBox.unbox(obj);
                if (!(value3 instanceof kotlin.Result.Failure)) {
                    org.json.JSONObject response = (org.json.JSONObject) value3;
                    // The success value is cast to a JSONObject, then a TeamRepository reload is
                    // requested before action runs.
                    TeamRepository.reload();
                    action.invoke();
                }
                Throwable error3 = ResultBox.errorOf(value3);
                if (error3 != null) {
                    mutableState.setValue(error3.getMessage());
                }
                return unit;
            case 3:
                Object result = obj;
                Object value4 = ResultBox.unbox(result);
                if (!(value4 instanceof kotlin.Result.Failure)) {
                    // The success value must be a DalnetorAccount.Profile for the cast to pass.
                    DalnetorAccount.Profile profile = (DalnetorAccount.Profile) value4;
                    action.invoke();
                }
                Throwable error4 = ResultBox.errorOf(ResultBox.unbox(result));
                if (error4 != null) {
                    // A failure with a null message leaves mutableState unchanged, whereas the
                    // other variants can write null.
                    String message = error4.getMessage();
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
                Object value5 = ResultBox.unbox(obj);
                if (!(value5 instanceof kotlin.Result.Failure)) {
                    // Variants 4, 5 and the default expect a kotlin.Unit on success, so any other
                    // success value fails the cast.
                    kotlin.Unit unit2 = (kotlin.Unit) value5;
                    action.invoke();
                }
                Throwable error5 = ResultBox.errorOf(value5);
                if (error5 != null) {
                    mutableState.setValue(error5.getMessage());
                }
                return unit;
            case 5:
                Object value6 = ResultBox.unbox(obj);
                if (!(value6 instanceof kotlin.Result.Failure)) {
                    kotlin.Unit unit3 = (kotlin.Unit) value6;
                    // Handled the same way as variant 4.
                    action.invoke();
                }
                Throwable error6 = ResultBox.errorOf(value6);
                if (error6 != null) {
                    mutableState.setValue(error6.getMessage());
                }
                return unit;
            case 6:
                // This variant receives a Boolean, not a kotlin.Result. False shows the permission hint
                // instead of running action.
                if (((Boolean) obj).booleanValue()) {
                    action.invoke();
                } else {
                    // A denial only sets the hint text, and action is not invoked.
                    mutableState.setValue(LocalizedStrings.getLocalizedString("Телефон не дал доступ — можно включить позже."));
                }
                return unit;
            default:
                Object result2 = obj;
                Object value7 = ResultBox.unbox(result2);
                if (!(value7 instanceof kotlin.Result.Failure)) {
                    kotlin.Unit unit4 = (kotlin.Unit) value7;
                    action.invoke();
                }
                Throwable error7 = ResultBox.errorOf(ResultBox.unbox(result2));
                if (error7 != null) {
                    androidx.compose.runtime.MutableState formsState = VaultManager.formsState;
                    // The default passes the throwable through VaultManager.userMessage rather
                    // than showing getMessage directly.
                    mutableState.setValue(VaultManager.userMessage(error7));
                }
                return unit;
        }
    }
}
