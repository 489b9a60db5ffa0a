/*
 * Shows the loading indicator with the calendar syncer's icon as a stateless composable body. One
 * shared instance serves every caller. When the low two bits of the changed flags are 2 and the
 * composer may skip, nothing is drawn again.
 */
package app.home;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.CalendarSyncer;
import app.ui2.AppComponents;

public final class ComposableSingleton implements Function2 {
    public static final ComposableSingleton instance = new ComposableSingleton();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            AppComponents.LoadingIndicator(CalendarSyncer.icon(), composer, 0);
        }
        return Unit.INSTANCE;
    }
}
