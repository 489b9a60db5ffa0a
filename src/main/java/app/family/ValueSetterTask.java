/*
 * No-argument action that writes a JSONObject into target. Every mode except 2 stores value
 * itself; mode 2 stores a new object built from it.
 */
package app.family;

import app.family2.VibeScreens;
import app.family2.ProposalScreens;

public final class ValueSetterTask implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final org.json.JSONObject value;
    public final androidx.compose.runtime.MutableState target;

    public ValueSetterTask(org.json.JSONObject value, androidx.compose.runtime.MutableState target, int mode) {
        this.mode = mode;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Modes 0, 1, 3 and 4, and any unlisted value, all store value unchanged.
        switch (this.mode) {
            case 0:

                this.target.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            case 1:

                this.target.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            case 2:
                java.util.HashMap<String, Object> jsonObject2 = new java.util.HashMap<>();
                // Mode 2 builds a plan entry from the text of value. For text "Picnic", target
                // receives {"title":"Picnic","kind":"plan"}, and a missing text gives an empty
                // title.
                jsonObject2.put("title", this.value.optString("text", ""));
                jsonObject2.put("kind", "plan");
                // Field read with no further use.
                int calendarFlags = VibeScreens.stability;
                // target gets a newly built JSONObject, not value itself.
                this.target.setValue(new org.json.JSONObject(jsonObject2));
                return kotlin.Unit.INSTANCE;
            case 3:

                this.target.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            case 4:

                // Field read with no further use.
                int proposalFlags = VibeScreens.stability;
                this.target.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            default:

                // Field read with no further use.
                int defaultProposalFlags = VibeScreens.stability;
                this.target.setValue(this.value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
