package app.home;

import Y.q_2;
import app.ui.CalendarSyncer;
import app.ui2.AppComponents;
import h6.Function2;
import T5.Unit;

/**
 * A stateless body that shows the loading indicator with the calendar icon. The single instance is
 * shared through ComposableCache.
 */
public final class ComposableSingleton implements Function2 {
    public static final ComposableSingleton instance = new ComposableSingleton();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        q_2 composer = (q_2) obj;
        // The same low-two-bits test as the other composable lambdas decides whether T() runs
        // instead of drawing.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            AppComponents.LoadingIndicator(CalendarSyncer.icon(), composer, 0);
        }
        return Unit.INSTANCE;
    }
}
