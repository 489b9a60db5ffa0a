package app.home;

import g0.d_2;

public abstract class ComposableCacheAlt {
    /**
     * The same pattern as ComposableCache, wrapping CancelButtonContent.INSTANCE. Created once
     * when the class loads.
     */
    public static final d_2 content = new d_2(-751801031, CancelButtonContent.INSTANCE, false);
}
