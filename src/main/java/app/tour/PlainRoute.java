/*
 * Thin CallbackRegistry subclass that hands any caller-given list straight to its parent.
 */
package app.tour;

import java.util.List;

public final class PlainRoute extends CallbackRegistry {
    public PlainRoute(List list) {
        super(list);
    }
}
