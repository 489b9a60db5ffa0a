/*
 * Sends one fixed request through a captured three-argument client, called as (method, path,
 * body). Kind 0 patches the empty path with main set to true, and kind 1 patches it with done set
 * to true. Kind 2 posts to /progress, and any other kind posts to /step/swap, both with a null
 * body.
 */
package app.family;

public final class PatchRequestAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function3 client;

    public PatchRequestAction(kotlin.jvm.functions.Function3 transport, int kind) {
        this.kind = kind;
        client = transport;
    }

    @Override
    public final Object invoke() {
        try {
        switch (this.kind) {
            case 0:
                org.json.JSONObject body = new org.json.JSONObject();
                // A fresh JSONObject is built on every call, so the client never receives an
                // object shared with an earlier invoke.
                body.put("main", true);
                ((kotlin.jvm.functions.Function3) this.client).invoke("PATCH", "", body);
                return kotlin.Unit.INSTANCE;
            case 1:
                org.json.JSONObject body2 = new org.json.JSONObject();
                body2.put("done", true);
                ((kotlin.jvm.functions.Function3) this.client).invoke("PATCH", "", body2);
                return kotlin.Unit.INSTANCE;
            case 2:
                ((kotlin.jvm.functions.Function3) this.client).invoke("POST", "/progress", null);
                return kotlin.Unit.INSTANCE;
            default:
                ((kotlin.jvm.functions.Function3) this.client).invoke("POST", "/step/swap", null);
                return kotlin.Unit.INSTANCE;
        }
        } catch (org.json.JSONException e) {
            // org.json declares put as throwing: only a NaN or infinite number makes it throw.
            throw new IllegalStateException(e);
        }
    }
}
