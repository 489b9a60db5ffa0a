package app.family;

public final class ResetStateAction2 implements h6.a_2 {
    public final int mode;
    public final String value;
    public final Y.Y_2 state;
    public final Y.Y_2 secondState;

    public ResetStateAction2(String value, Y.Y_2 state, Y.Y_2 secondState, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        T5.o_2 unit = T5.o_2.a;
        String value = this.value;
        Y.Y_2 state = this.state;
        Y.Y_2 secondState = this.secondState;
        switch (this.mode) {
            case 0:
                // Mode 0 clears the flag first, then posts a new map round. value takes the team
                // position in runRequest, and map and home are refreshed.
                state.setValue(Boolean.FALSE);
                Y.g0_2 mapState = FamilyUtils.sphereMapState;
                FamilyUtils.runRequest(value, "POST", "/map/rounds", null, new String[]{"map", "home"}, new BuildHint(secondState, 3));
                return unit;
            // Modes 1, 2 and the default all store value and clear secondState.
            case 1:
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
