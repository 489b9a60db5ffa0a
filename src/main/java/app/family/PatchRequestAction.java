package app.family;

public final class PatchRequestAction implements h6.a_2 {
    public final int kind;
    public final h6.f_2 client;

    public PatchRequestAction(h6.f_2 transport, int kind) {
        this.kind = kind;
        client = transport;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 PATCH the base path with one true flag ("main" or "done"); 2 POSTs to
        // /progress and all other kinds to /step/swap, both with no body.
        switch (this.kind) {
            case 0:
                R6.c_2 body = new R6.c_2();
                body.put("main", true);
                ((h6.f_2) this.client).a("PATCH", "", body);
                return T5.o_2.a;
            case 1:
                R6.c_2 body2 = new R6.c_2();
                body2.put("done", true);
                ((h6.f_2) this.client).a("PATCH", "", body2);
                return T5.o_2.a;
            case 2:
                ((h6.f_2) this.client).a("POST", "/progress", null);
                return T5.o_2.a;
            default:
                ((h6.f_2) this.client).a("POST", "/step/swap", null);
                return T5.o_2.a;
        }
    }
}
