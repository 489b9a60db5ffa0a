package app.family;

import app.ui.JsonUtils;

public final class StepRequestAction implements h6.a_2 {
    public final int kind;
    public final h6.f_2 client;
    public final R6.c_2 step;

    public StepRequestAction(h6.f_2 transport, R6.c_2 step, int kind) {
        this.kind = kind;
        client = transport;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                R6.c_2 step = this.step;
                // With id "abc" the path is "/steps/abc". A step lacking an id uses the "" default
                // and yields "/steps/".
                String id = step.s("id", "");
                String path = "/steps/" + id;
                R6.c_2 body = new R6.c_2();
                boolean done = JsonUtils.getBoolean(step, "done");
                // Sends the inverse of the current done flag, so each call toggles it.
                body.put("done", !done);
                ((h6.f_2) this.client).a("PATCH", path, body);
                return T5.o_2.a;
            case 1:
                String id2 = this.step.s("id", "");
                // Kinds 1 to 3 POST with no body to /step/parts/<id>/decline, /take or /release.
                String path2 = "/step/parts/" + id2 + "/decline";
                ((h6.f_2) this.client).a("POST", path2, null);
                return T5.o_2.a;
            case 2:
                String id3 = this.step.s("id", "");
                String path3 = "/step/parts/" + id3 + "/take";
                ((h6.f_2) this.client).a("POST", path3, null);
                return T5.o_2.a;
            default:
                String id4 = this.step.s("id", "");
                String path4 = "/step/parts/" + id4 + "/release";
                ((h6.f_2) this.client).a("POST", path4, null);
                return T5.o_2.a;
        }
    }
}
