package app.family;

import app.family2.FamilyPrefs;
import app.json.JsonObject;

/**
 * Modes 0 and 1 expect a Boolean argument. Every other mode expects a T5.k result.
 */
public final class SettingsPatcher implements h6.c_2 {
    public final int mode;
    public final String teamId;
    public final Y.Y_2 state;

    public SettingsPatcher(String teamId, Y.Y_2 state, int mode) {
        this.mode = mode;
        this.teamId = teamId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        T5.o_2 unit = T5.o_2.a;
        Y.Y_2 state = this.state;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0: {
                boolean paused = ((Boolean) obj).booleanValue();
                Y.g0_2 mapState = FamilyUtils.sphereMapState;
                JsonObject bodyJson = new JsonObject();
                bodyJson.put("paused", paused);
                // Changing paused refreshes settings, step and home. Changing reveal refreshes
                // only map.
                FamilyUtils.runRequest(teamId, "PATCH", "/settings", bodyJson, new String[]{"settings", "step", "home"}, new BuildHint(state, 4));
                return unit;
            }
            case 1: {
                boolean reveal = ((Boolean) obj).booleanValue();
                Y.g0_2 mapState = FamilyUtils.sphereMapState;
                JsonObject bodyJson = new JsonObject();
                bodyJson.put("reveal", reveal);
                FamilyUtils.runRequest(teamId, "PATCH", "/map/me", bodyJson, new String[]{"map"}, new BuildHint(state, 5));
                return unit;
            }
            default:
                Object resultValue = ((T5.k) obj).n;
                // The team is removed unless the value is a T5.j. When T5.k.a yields a throwable,
                // its message goes into state and may be null.
                if (!(resultValue instanceof T5.j)) {
                    FamilyPrefs.removeTeam(teamId);
                }
                Throwable error = T5.k.a(resultValue);
                if (error != null) {
                    state.setValue(error.getMessage());
                }
                return unit;
        }
    }
}
