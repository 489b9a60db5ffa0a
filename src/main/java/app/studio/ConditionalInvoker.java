/*
 * Zero-argument callback that loads the dashboard through StoreApi and returns that result when
 * push is true, and returns null otherwise.
 */
package app.studio;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ConditionalInvoker implements Function0 {
    public final boolean $push;

    public ConditionalInvoker(boolean push) {
        this.$push = push;
    }

    @Override
    public final Object invoke() {
        if (this.$push) {
            Context context = StoreApi.appContext;
            return StoreApi.loadDashboard();
        }
        return null;
    }
}
