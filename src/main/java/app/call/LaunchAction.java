package app.call;

import app.ui3.IdeaFetchCoroutine;

/**
 * Two constructors take the same parameter types in a different order, and that order selects the
 * mode. A String second gives mode 0; a String fourth gives mode 1.
 */
public final class LaunchAction implements h6.a_2 {
    public final int mode;
    public final String $itemId;
    public final Y.Y_2 $loading$delegate;
    public final r6.v_2 $scope;
    public final Y.Y_2 $trip$delegate;
    public final Y.Y_2 $uriHandler$delegate;

    public LaunchAction(r6.v_2 coroutineScope, Y.Y_2 mutableState, Y.Y_2 mutableState2, String str, Y.Y_2 mutableState3) {
        this.mode = 1;
        this.$scope = coroutineScope;
        this.$loading$delegate = mutableState;
        this.$trip$delegate = mutableState2;
        this.$itemId = str;
        this.$uriHandler$delegate = mutableState3;
    }

    public LaunchAction(r6.v_2 coroutineScope, String str, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3) {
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
                // Every call launches a new ExtendPlanTask. This mode never reads
                // $loading$delegate.
                r6.x_2.q(this.$scope, null, new ExtendPlanTask(this.$itemId, this.$loading$delegate, this.$trip$delegate, this.$uriHandler$delegate, null), 3);
                return T5.o_2.a;
            default:
                Y.Y_2 mutableState = this.$loading$delegate;
                // Calls are ignored while loading is true. Loading is set and the trip cleared
                // before the launch, so a repeat call that arrives before the coroutine starts is
                // already ignored.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    mutableState.setValue(Boolean.TRUE);
                    this.$trip$delegate.setValue(null);
                    r6.x_2.q(this.$scope, null, new IdeaFetchCoroutine(this.$itemId, mutableState, this.$trip$delegate, this.$uriHandler$delegate, null), 3);
                }
                return T5.o_2.a;
        }
    }
}
