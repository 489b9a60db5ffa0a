package app.ui2;


import it.dalnetor.app.HostCalendar;

/**
 * Coroutine body that only refreshes host calendar permissions. It never suspends and always
 * returns Unit.
 */
public final class CalendarSyncLambda extends a6.SuspendLambda implements h6.Function2 {
    public CalendarSyncLambda(int i, Y5.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        // obj is ignored, so the scope is not captured.
        return new CalendarSyncLambda(2, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        CalendarSyncLambda calendarSyncLambda = (CalendarSyncLambda) create((r6.CoroutineScope) obj, (Y5.Continuation) obj2);
        T5.Unit unit = T5.Unit.a;
        calendarSyncLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        HostCalendar.refreshPermissions();
        return T5.Unit.a;
    }
}
