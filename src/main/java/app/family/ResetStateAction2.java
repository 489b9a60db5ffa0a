/*
 * Runs one of two Compose actions, chosen by mode. Mode 0 sets state to false, then calls
 * FamilyUtils.runRequest with value as its first argument, a POST to "/map/rounds" with no body,
 * the keys "map" and "home", and a StringSetter over secondState. Modes 1, 2 and any other value
 * run the same code: state takes value and secondState is set to null.
 */
package app.family;

public final class ResetStateAction2 implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final String value;
    public final androidx.compose.runtime.MutableState state;
    public final androidx.compose.runtime.MutableState secondState;

    public ResetStateAction2(String value, androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableState secondState, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        String value = this.value;
        androidx.compose.runtime.MutableState state = this.state;
        androidx.compose.runtime.MutableState secondState = this.secondState;
        switch (this.mode) {
            case 0:
                // state is set to false before runRequest is called, whatever the outcome of the
                // request.
                state.setValue(Boolean.FALSE);
                androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
                // secondState is not touched directly in this mode; it is only handed to the
                // StringSetter built with 3.
                FamilyUtils.runRequest(value, "POST", "/map/rounds", null, new String[]{"map", "home"}, new StringSetter(secondState, 3));
                return unit;
            case 1:
                // state must accept a String here, although mode 0 stores a Boolean in it. Then
                // secondState is set to null.
                state.setValue(value);
                secondState.setValue(null);
                return unit;
            case 2:
                state.setValue(value);
                secondState.setValue(null);
                return unit;
            default:
                state.setValue(value);
                secondState.setValue(null);
                return unit;
        }
    }
}
