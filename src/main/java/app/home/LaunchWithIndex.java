package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import androidx.compose.foundation.pager.PagerState;

// Java class LaunchWithIndex implements Function1<Integer,Unit>
public final class LaunchWithIndex implements Function1 {

    public final int kind;

    public final CoroutineScope scope;

    public final PagerState host;

    public LaunchWithIndex(CoroutineScope scope, PagerState host, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.host = host;
    }

    @Override
    public final Object invoke(Object index) {
        // Each kind wraps host and the index in a different suspend block and launches it in the
        // scope. A null index throws NullPointerException on unboxing before anything
        // is handed over.
        switch (this.kind) {
            case 0:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, ApplyIndexSuspendKt.applyIndexSuspend(this.host, ((Integer) index).intValue()));
                break;
            case 1:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, PagePreloadKt.pagePreload(this.host, ((Integer) index).intValue()));
                break;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, DelayedPagePrefetchKt.delayedPagePrefetch(this.host, ((Integer) index).intValue()));
                break;
        }
        return Unit.INSTANCE;
    }
}
