/*
 * Starts background work for an item in one of two ways, with the mode fixed by which constructor
 * was used. Mode 0 launches a coroutine in $scope that runs an ExtendPlanTask over the item id and
 * the three states. Mode 1 first checks the loading flag, then marks it true, clears the trip
 * state and hands an IdeaFetchCoroutine to r6.x_2.q.
 */
package app.call;

import app.ui3.IdeaFetchCoroutine;

public final class LaunchAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final String $itemId;
    public final androidx.compose.runtime.MutableState $loading$delegate;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final androidx.compose.runtime.MutableState $trip$delegate;
    public final androidx.compose.runtime.MutableState $uriHandler$delegate;

    /**
     * The two constructors take the same types and differ only in where the String sits. Here it
     * is fourth, which gives mode 1.
     */
    public LaunchAction(kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, String str, androidx.compose.runtime.MutableState mutableState3) {
        this.mode = 1;
        this.$scope = coroutineScope;
        this.$loading$delegate = mutableState;
        this.$trip$delegate = mutableState2;
        this.$itemId = str;
        this.$uriHandler$delegate = mutableState3;
    }

    /**
     * Here the String comes second, which gives mode 0, so swapping argument order at a call site
     * switches behaviour without any compile error.
     */
    public LaunchAction(kotlinx.coroutines.CoroutineScope coroutineScope, String str, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3) {
        this.mode = 0;
        this.$scope = coroutineScope;
        this.$itemId = str;
        this.$loading$delegate = mutableState;
        this.$trip$delegate = mutableState2;
        this.$uriHandler$delegate = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // A new ExtendPlanTask is built for every launch and run with the coroutine's
                // continuation c.
                kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new ExtendPlanTask(this.$itemId, this.$loading$delegate, this.$trip$delegate, this.$uriHandler$delegate).run(c));
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.MutableState mutableState = this.$loading$delegate;
                // While loading is true the call does nothing, so a second tap before loading is
                // reset starts no duplicate fetch. Loading is set to true before the launch, so a
                // second tap already sees it set.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    mutableState.setValue(Boolean.TRUE);
                    this.$trip$delegate.setValue(null);
                    r6.x_2.q(this.$scope, null, new IdeaFetchCoroutine(this.$itemId, mutableState, this.$trip$delegate, this.$uriHandler$delegate, null), 3);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
