package app.family;

public final class SubmitTextAction implements h6.a_2 {
    public final int kind;
    public final h6.f_2 client;
    public final Y.Y_2 textState;

    public SubmitTextAction(h6.f_2 transport, Y.Y_2 state, int kind) {
        this.kind = kind;
        client = transport;
        textState = state;
    }

    @Override
    public final Object invoke() {
        T5.o_2 u = T5.o_2.a;
        switch (this.kind) {
            case 0:
                Y.Y_2 mutableState = textState;
                // When A yields null, the text is kept and nothing is sent. The field is cleared
                // only once a number was obtained.
                Double d = p6.p_2.A((String) mutableState.getValue());
                if (d != null) {
                    double amount = d.doubleValue();
                    mutableState.setValue("");
                    R6.c_2 body = new R6.c_2();
                    body.put("amount", amount);
                    h6.f_2 client = (h6.f_2) this.client;
                    client.a("POST", "/progress", body);
                }
                return u;
            case 1:
                Y.Y_2 mutableState2 = (Y.Y_2) this.textState;
                // Blank text sends nothing and is left as is.
                boolean isBlank = p6.j.Y((String) mutableState2.getValue());
                if (!isBlank) {
                    String title = p6.j.u0((String) mutableState2.getValue()).toString();
                    // The state is cleared before the request is sent, so it is empty even if the
                    // request fails.
                    mutableState2.setValue("");
                    R6.c_2 body = new R6.c_2();
                    body.put("title", title);
                    h6.f_2 client = (h6.f_2) this.client;
                    client.a("POST", "/steps", body);
                }
                return u;
            default:
                // Unlike kind 1, there is no blank check here, so an empty title is still posted
                // to /step/parts.
                Y.Y_2 mutableState3 = (Y.Y_2) this.textState;
                String title2 = p6.j.u0((String) mutableState3.getValue()).toString();
                mutableState3.setValue("");
                R6.c_2 body = new R6.c_2();
                body.put("title", title2);
                h6.f_2 client = (h6.f_2) this.client;
                client.a("POST", "/step/parts", body);
                return u;
        }
    }
}
