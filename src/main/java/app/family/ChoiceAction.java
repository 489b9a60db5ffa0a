/*
 * Click handler for a step screen that sends one of two POST requests through api, which takes a
 * method, a path and a body. The first constructor (mode 0) submits the picked choice. The second
 * constructor (mode 1) clears the choice and requests the step's parts.
 */
package app.family;

public final class ChoiceAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final androidx.compose.runtime.MutableState choiceState;
    public final kotlin.jvm.functions.Function3 api;
    public final org.json.JSONObject stepData;

    public ChoiceAction(androidx.compose.runtime.MutableState choiceState, kotlin.jvm.functions.Function3 api, org.json.JSONObject stepData) {
        this.mode = 0;
        this.choiceState = choiceState;
        this.api = api;
        this.stepData = stepData;
    }

    public ChoiceAction(kotlin.jvm.functions.Function3 api, org.json.JSONObject stepData, androidx.compose.runtime.MutableState choiceState) {
        this.mode = 1;
        this.api = api;
        this.stepData = stepData;
        this.choiceState = choiceState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                String value = (String) this.choiceState.getValue();
                // With no choice picked the click is ignored. For id "s1" and choice "a", the call
                // is POST /step/s1/next with body {"choice":"a"}; a step with no id yields
                // /step//next.
                if (value != null) {
                    String nextPath = "/step/" + this.stepData.optString("id", "") + "/next";
                    java.util.HashMap<String, Object> jsonObject = new java.util.HashMap<>();
                    jsonObject.put("choice", value);
                    this.api.invoke("POST", nextPath, new org.json.JSONObject(jsonObject));
                }
                return kotlin.Unit.INSTANCE;
            default:
                // The choice is cleared before the request is sent, and the take request carries a
                // null body.
                this.choiceState.setValue(null);
                kotlin.jvm.functions.Function3 request = this.api;
                String takePath = "/step/parts/" + this.stepData.optString("id", "") + "/take";
                request.invoke("POST", takePath, null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
