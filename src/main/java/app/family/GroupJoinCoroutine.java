package app.family;

import androidx.compose.runtime.MutableState;

public final class GroupJoinCoroutine extends a6.i_2 implements h6.e_2 {
    public final String groupId;
    public final String memberId;

    public GroupJoinCoroutine(String groupId, String memberId, Y5.d_2 completion) {
        super(2, completion);
        this.groupId = groupId;
        this.memberId = memberId;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        return new GroupJoinCoroutine(groupId, memberId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance is created per launch, so each run gets its own copy of the ids.
        return ((GroupJoinCoroutine) create((r6.v_2) scope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        // Runs before the refresh, so if it throws on the incoming result, refreshMember is never
        // reached.
        kotlin.ResultKt.throwOnFailure(result);
        MutableState sphereState = FamilyUtils.sphereMapState;
        FamilyUtils.refreshGoalItem(this.groupId, this.memberId);
        return T5.o_2.a;
    }
}
