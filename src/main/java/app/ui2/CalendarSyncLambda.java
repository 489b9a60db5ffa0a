/*
 * Coroutine body that asks HostCalendar to refresh its permissions once and then completes with
 * Unit without ever suspending.
 */
package app.ui2;


import it.dalnetor.app.HostCalendar;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class CalendarSyncLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public CalendarSyncLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CalendarSyncLambda(2, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance through create, which ignores the scope argument. It runs
        // that instance's body at once and returns Unit whatever the body returned.
        CalendarSyncLambda calendarSyncLambda = (CalendarSyncLambda) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        calendarSyncLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        HostCalendar.INSTANCE.refreshPermissions();
        return Unit.INSTANCE;
    }
}
