/*
 * Holds a vibe manifest and an AccountRequest together as one ItemRow, both set once in the
 * constructor.
 */
package app.home;

import app.ui3.VibeManifest;

public final class RouteState extends ItemRow {
    public final VibeManifest route;
    public final AccountRequest navigator;

    public RouteState(VibeManifest vibeManifest, AccountRequest activityClickListener) {
        this.route = vibeManifest;
        this.navigator = activityClickListener;
    }
}
