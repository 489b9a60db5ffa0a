/*
 * Sends one request about a step, held as a JSONObject, through a captured (method, path, body)
 * client. Kind 0 flips the step's done flag with a PATCH. Kinds 1, 2 and any other kind post to
 * the decline, take or release path for that step's part.
 */
package app.family;

import app.ui.JsonUtils;

public final class StepRequestAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function3 client;
    public final org.json.JSONObject step;

    public StepRequestAction(kotlin.jvm.functions.Function3 transport, org.json.JSONObject step, int kind) {
        this.kind = kind;
        client = transport;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        try {
        switch (this.kind) {
            case 0:
                org.json.JSONObject step = this.step;
                // A missing id becomes "", which gives the path "/steps/".
                String id = step.optString("id", "");
                String path = "/steps/" + id;
                org.json.JSONObject body = new org.json.JSONObject();
                boolean done = JsonUtils.getBoolean(step, "done");
                // The body carries the opposite of the current value: {"id":"s4","done":true}
                // yields a PATCH to /steps/s4 with {"done":false}.
                body.put("done", !done);
                ((kotlin.jvm.functions.Function3) this.client).invoke("PATCH", path, body);
                return kotlin.Unit.INSTANCE;
            case 1:
                String id2 = this.step.optString("id", "");
                // Id "s4" gives "/step/parts/s4/decline"; the take and release cases below differ
                // only in the last segment.
                String path2 = "/step/parts/" + id2 + "/decline";
                ((kotlin.jvm.functions.Function3) this.client).invoke("POST", path2, null);
                return kotlin.Unit.INSTANCE;
            case 2:
                String id3 = this.step.optString("id", "");
                String path3 = "/step/parts/" + id3 + "/take";
                ((kotlin.jvm.functions.Function3) this.client).invoke("POST", path3, null);
                return kotlin.Unit.INSTANCE;
            default:
                String id4 = this.step.optString("id", "");
                String path4 = "/step/parts/" + id4 + "/release";
                ((kotlin.jvm.functions.Function3) this.client).invoke("POST", path4, null);
                return kotlin.Unit.INSTANCE;
        }
        } catch (org.json.JSONException e) {
            // org.json declares put as throwing: only a NaN or infinite number makes it throw.
            throw new IllegalStateException(e);
        }
    }
}
