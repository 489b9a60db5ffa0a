/*
 * Click listener that captures a pair of coordinates at construction and passes them to one of two
 * activity handlers on each tap.
 */
package one.messaging.chatkit;

import android.view.View;

/** Routes a location tap, with its coordinates, to the handler picked by {@code kind}. */
public final class LocationClickListener implements View.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    /**
     * Stored as doubles and passed without rounding, so the handler gets exactly the values given
     * to the constructor.
     */
    public final double lat;
    public final double lng;

    public LocationClickListener(NativeDirectChatActivity activity, double lat, double lng, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
    }

    @Override public void onClick(View view) {
        switch (kind) {
            case 0: NativeDirectChatActivity.onLocationChipClick(activity, lat, lng,
                    view);
                break;
            default: NativeDirectChatActivity.onLocationOpenClick(activity, lat, lng, view);
        }
    }
}
