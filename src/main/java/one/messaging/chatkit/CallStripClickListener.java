/*
 * Routes a click on a call strip view to one of two static handlers on SozvCallStrip, chosen by
 * the selector fixed at construction.
 */
package one.messaging.chatkit;

import android.view.View;

public final class CallStripClickListener implements View.OnClickListener {
    public final int selector;
    public final ValueHandler host;
    public final SozvCallStrip strip;

    public CallStripClickListener(ValueHandler host, SozvCallStrip strip, int selector) {
        this.selector = selector;
        this.host = host;
        this.strip = strip;
    }

    @Override
    public void onClick(View v) {
        // Only 0 reaches onOpenTap; every other value goes to onSecondaryTap with the same
        // arguments.
        switch (selector) {
            case 0:
                SozvCallStrip.onOpenTap(host, strip, v);
                return;
            default:
                SozvCallStrip.onSecondaryTap(host, strip, v);
                return;
        }
    }
}
