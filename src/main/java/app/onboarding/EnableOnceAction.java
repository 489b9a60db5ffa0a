/*
 * Coroutine body that works in two phases around a shared boolean state. On a run where
 * enabledState is false, it sets it to true, restores the two states in quick quiz mode and
 * appends SphereKey to the target list. On a run where enabledState is true, it dispatches any
 * pending error across the two states and calls onComplete. It never suspends.
 */
package app.onboarding;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EnableOnceAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onComplete;
    public final androidx.compose.runtime.snapshots.SnapshotStateList targets;
    /**
     * Must hold a non-null Boolean. invokeSuspend unboxes it, and a null would throw
     * NullPointerException.
     */
    public final MutableState enabledState;
    public final MutableState primaryState;
    public final MutableState secondaryState;

    public EnableOnceAction(Function0 onComplete,
                             androidx.compose.runtime.snapshots.SnapshotStateList targets,
                             MutableState enabledState,
                             MutableState primaryState,
                             MutableState secondaryState,
                             Continuation continuation) {
        super(2, continuation);
        this.onComplete = onComplete;
        this.targets = targets;
        this.enabledState = enabledState;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    /**
     * Builds a fresh instance over the same states for each start and drops the scope value.
     */
    @Override public final Continuation create(Object obj, Continuation continuation) {
        return new EnableOnceAction(onComplete, targets, enabledState, primaryState, secondaryState,
                continuation);
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        return ((EnableOnceAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);

        // Example: with enabledState false, the flag becomes true, SphereKey is added and
        // onComplete is not called. A later run finds true and calls onComplete.
        if (((Boolean) enabledState.getValue()).booleanValue()) {
            OnboardingScreensKt.dispatchPendingError(primaryState, secondaryState);
            onComplete.invoke();
        } else {
            // The flag is set before restoreState and add, so if either of them throws, the flag
            // is already true and the next run takes the completion branch.
            enabledState.setValue(Boolean.TRUE);
            OnboardingScreensKt.restoreState(primaryState, secondaryState, QuizMode.quick);
            // add appends, so the list gains one entry every time this branch runs.
            targets.add(SphereKey.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
