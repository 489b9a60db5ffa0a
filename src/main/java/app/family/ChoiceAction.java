package app.family;

/**
 * The constructor sets the mode. The (choiceState, api, stepData) order gives mode 0 and the (api,
 * stepData, choiceState) order gives mode 1.
 */
public final class ChoiceAction implements h6.a_2 {
    public final int mode;
    public final Y.Y_2 choiceState;
    public final h6.f_2 api;
    public final R6.c_2 stepData;

    public ChoiceAction(Y.Y_2 choiceState, h6.f_2 api, R6.c_2 stepData) {
        this.mode = 0;
        this.choiceState = choiceState;
        this.api = api;
        this.stepData = stepData;
    }

    public ChoiceAction(h6.f_2 api, R6.c_2 stepData, Y.Y_2 choiceState) {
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
                // With no choice held, nothing is posted and the step does not advance.
                if (value != null) {
                    String nextPath = "/step/" + this.stepData.s("id", "") + "/next";
                    R6.c_2 jsonObject = new R6.c_2();
                    jsonObject.put("choice", value);
                    this.api.a("POST", nextPath, jsonObject);
                }
                return T5.o_2.a;
            default:
                // The choice is cleared before the take request, so any reader of the same state
                // sees no choice.
                this.choiceState.setValue(null);
                h6.f_2 request = this.api;
                String takePath = "/step/parts/" + this.stepData.s("id", "") + "/take";
                request.a("POST", takePath, null);
                return T5.o_2.a;
        }
    }
}
