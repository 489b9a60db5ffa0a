package app.home;

import g0.d_2;

public abstract class ComposableCache {
    /**
     * Created once when the class loads, wrapping the shared singleton. The numeric key is passed
     * unchanged.
     */
    public static final d_2 content = new d_2(2102624202, ComposableSingleton.instance, false);
}
