package app.family;

/**
 * Hands holder.key to sink: raw in mode 0, wrapped in SpreadKey in mode 1, and wrapped in
 * ConnectTask in any other mode.
 */
public final class PartCallback implements h6.a_2 {
    public final int mode;
    public final h6.c_2 sink;
    public final SphereInfo holder;

    public PartCallback(h6.c_2 sink, SphereInfo holder, int mode) {
        this.mode = mode;
        this.sink = sink;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:

                String key = this.holder.key;
                this.sink.invoke(key);
                return T5.o_2.a;
            case 1:

                SpreadKey spreadKey = new SpreadKey(this.holder.key);
                this.sink.invoke(spreadKey);
                return T5.o_2.a;
            default:

                ConnectTask connectTask = new ConnectTask(this.holder.key);
                this.sink.invoke(connectTask);
                return T5.o_2.a;
        }
    }
}
