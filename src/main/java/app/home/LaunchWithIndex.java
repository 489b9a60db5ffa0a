package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

// Java class LaunchWithIndex implements Function1<Integer,Unit>
public final class LaunchWithIndex implements Function1 {

    public final int kind;

    public final CoroutineScope scope;

    public final G.d_2 host;

    public LaunchWithIndex(CoroutineScope scope, G.d_2 host, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.host = host;
    }

    @Override
    public final Object invoke(Object index) {
        // Each kind wraps host and the index in a different suspend block and hands it, with the
        // scope, to r6.x_2.q. A null index throws NullPointerException on unboxing before anything
        // is handed over.
        switch (this.kind) {
            case 0:
                ApplyIndexSuspend changeIndex = new ApplyIndexSuspend(this.host, ((Integer) index).intValue(), null);
                r6.x_2.q(this.scope, null, changeIndex, 3);
                break;
            case 1:
                PagePreload pagePreload = new PagePreload(this.host, ((Integer) index).intValue(), null);
                r6.x_2.q(this.scope, null, pagePreload, 3);
                break;
            default:
                DelayedPagePrefetch delayedPagePrefetch = new DelayedPagePrefetch(this.host, ((Integer) index).intValue(), null);
                r6.x_2.q(this.scope, null, delayedPagePrefetch, 3);
                break;
        }
        return Unit.INSTANCE;
    }
}
