/*
 * Shared route instance built on a CallbackRegistry whose list holds only the key "home.edit".
 */
package app.tour;

import java.util.List;

public final class HomeEditRoute extends CallbackRegistry {
    public static final HomeEditRoute homeEditRoute = new HomeEditRoute(java.util.Collections.singletonList("home.edit"));

    public HomeEditRoute(List list) {
        super(list);
    }
}
