/*
 * Click action that sends the key of holder to sink, wrapped according to mode. Mode 0 passes the
 * raw key, mode 1 wraps it in a SpreadKey, and any other mode wraps it in a ConnectTask.
 */
package app.family;

public final class PartCallback implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final kotlin.jvm.functions.Function1 sink;
    public final SphereInfo holder;

    public PartCallback(kotlin.jvm.functions.Function1 sink, SphereInfo holder, int mode) {
        this.mode = mode;
        this.sink = sink;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:

                String key = this.holder.getKey();
                this.sink.invoke(key);
                return kotlin.Unit.INSTANCE;
            case 1:

                SpreadKey spreadKey = new SpreadKey(this.holder.getKey());
                this.sink.invoke(spreadKey);
                return kotlin.Unit.INSTANCE;
            default:

                // Modes 2 and above, and negative modes, all take this branch.
                ConnectTask connectTask = new ConnectTask(this.holder.getKey());
                this.sink.invoke(connectTask);
                return kotlin.Unit.INSTANCE;
        }
    }
}
