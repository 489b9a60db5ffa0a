/*
 * Coroutine body that asks FamilyUtils to refresh one goal item, found by a group id and a member
 * id captured at construction. create copies both ids into a fresh instance for each launch, and
 * invoke runs invokeSuspend straight away with Unit, since the body never suspends.
 */
package app.family;

import androidx.compose.runtime.MutableState;

public final class GroupJoinCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String groupId;
    public final String memberId;

    public GroupJoinCoroutine(String groupId, String memberId, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.groupId = groupId;
        this.memberId = memberId;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new GroupJoinCoroutine(groupId, memberId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GroupJoinCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown here, before any refresh is attempted.
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        FamilyUtils.refreshGoalItem(this.groupId, this.memberId);
        return kotlin.Unit.INSTANCE;
    }
}
