package app.tour;

import app.ui.LocalizedStrings;

import java.util.List;

/**
 * Shared instance whose key list holds only "home.edit".
 */
public final class HomeEditRoute extends CallbackRegistry {
    public static final HomeEditRoute homeEditRoute = new HomeEditRoute(LocalizedStrings.singletonListOf("home.edit"));

    public HomeEditRoute(List list) {
        super(list);
    }
}
