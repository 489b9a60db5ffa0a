/*
 * Turns the text held in a MutableState into a POST through a captured (method, path, body)
 * client, and clears the text once the value is taken. Kind 0 sends a parsed number to /progress,
 * kind 1 sends a trimmed non-blank title to /steps, and any other kind sends a trimmed title to
 * /step/parts.
 */
package app.family;

public final class SubmitTextAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function3 client;
    public final androidx.compose.runtime.MutableState textState;

    public SubmitTextAction(kotlin.jvm.functions.Function3 transport, androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        client = transport;
        textState = state;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit u = kotlin.Unit.INSTANCE;
        try {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.MutableState mutableState = textState;
                // textState must hold a non-null String. Text that does not parse, such as "abc"
                // or "", leaves the field as it is and sends nothing.
                Double d = kotlin.text.StringsKt.toDoubleOrNull((String) mutableState.getValue());
                if (d != null) {
                    double amount = d.doubleValue();
                    // Cleared before the client is called: "2.5" empties the field and posts
                    // {"amount":2.5}.
                    mutableState.setValue("");
                    org.json.JSONObject body = new org.json.JSONObject();
                    body.put("amount", amount);
                    kotlin.jvm.functions.Function3 client = (kotlin.jvm.functions.Function3) this.client;
                    client.invoke("POST", "/progress", body);
                }
                return u;
            case 1:
                androidx.compose.runtime.MutableState mutableState2 = (androidx.compose.runtime.MutableState) this.textState;
                // Blank text, such as "   ", is rejected here and left in the field.
                boolean isBlank = kotlin.text.StringsKt.isBlank((String) mutableState2.getValue());
                if (!isBlank) {
                    // "  Buy milk " becomes "Buy milk"; getValue is read again here, after the
                    // blank check.
                    String title = kotlin.text.StringsKt.trim((String) mutableState2.getValue()).toString();
                    mutableState2.setValue("");
                    org.json.JSONObject body = new org.json.JSONObject();
                    body.put("title", title);
                    kotlin.jvm.functions.Function3 client = (kotlin.jvm.functions.Function3) this.client;
                    client.invoke("POST", "/steps", body);
                }
                return u;
            default:
                androidx.compose.runtime.MutableState mutableState3 = (androidx.compose.runtime.MutableState) this.textState;
                // This kind has no blank check, so whitespace-only text trims to "" and is posted
                // as an empty title.
                String title2 = kotlin.text.StringsKt.trim((String) mutableState3.getValue()).toString();
                mutableState3.setValue("");
                org.json.JSONObject body = new org.json.JSONObject();
                body.put("title", title2);
                kotlin.jvm.functions.Function3 client = (kotlin.jvm.functions.Function3) this.client;
                client.invoke("POST", "/step/parts", body);
                return u;
        }
        } catch (org.json.JSONException e) {
            // org.json declares put as throwing: only a NaN or infinite number makes it throw.
            throw new IllegalStateException(e);
        }
    }
}
