/*
 * One-argument function that takes a String and passes it, with the captured task source and
 * minimized call, to togglePauseTask for kind 0 or completeTaskAction for any other kind,
 * returning the method's result.
 */
package one.messaging.chatkit;

public final class MinimizedCallStateFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final SozvActiveTaskSource source;
    public final SozvMinimizedCall call;

    public MinimizedCallStateFunction(SozvActiveTaskSource sozvActiveTaskSource, SozvMinimizedCall sozvMinimizedCall, int i) {
        this.kind = i;
        this.source = sozvActiveTaskSource;
        this.call = sozvMinimizedCall;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i == 0) {
            // Both branches cast the argument to String, so a value of another type fails here
            // whichever kind is set.
            String str = (String) obj;
            return SozvMinimizedCall.togglePauseTask(this.source, this.call, str);
        } else {
            String str2 = (String) obj;
            return SozvMinimizedCall.completeTaskAction(this.source, this.call, str2);
        }
    }
}
