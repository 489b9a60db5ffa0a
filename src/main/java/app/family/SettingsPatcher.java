package app.family;

import app.family2.FamilyPrefs;
import org.json.JSONObject;

/**
 * Modes 0 and 1 expect a Boolean argument. Every other mode expects a kotlin.Result result.
 */
public final class SettingsPatcher implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final String teamId;
    public final androidx.compose.runtime.MutableState state;

    public SettingsPatcher(String teamId, androidx.compose.runtime.MutableState state, int mode) {
        this.mode = mode;
        this.teamId = teamId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // org.json's put declares the checked JSONException; it leaves invoke as an unchecked one.
        try {
            return send(obj);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object send(Object obj) throws org.json.JSONException {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.state;
        String teamId = this.teamId;
        switch (this.mode) {
            case 0: {
                boolean paused = ((Boolean) obj).booleanValue();
                androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("paused", paused);
                // Changing paused refreshes settings, step and home. Changing reveal refreshes
                // only map.
                FamilyUtils.runRequest(teamId, "PATCH", "/settings", bodyJson, new String[]{"settings", "step", "home"}, new StringSetter(state, 4));
                return unit;
            }
            case 1: {
                boolean reveal = ((Boolean) obj).booleanValue();
                androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("reveal", reveal);
                FamilyUtils.runRequest(teamId, "PATCH", "/map/me", bodyJson, new String[]{"map"}, new StringSetter(state, 5));
                return unit;
            }
            default:
                Object resultValue = app.invite.ResultBox.unbox((kotlin.Result) obj);
                // The team is removed unless the value is a kotlin.Result.Failure. When app.invite.ResultBox.errorOf yields a throwable,
                // its message goes into state and may be null.
                if (!(resultValue instanceof kotlin.Result.Failure)) {
                    FamilyPrefs.removeTeam(teamId);
                }
                Throwable error = app.invite.ResultBox.errorOf(resultValue);
                if (error != null) {
                    state.setValue(error.getMessage());
                }
                return unit;
        }
    }
}
