/*
 * Click listener carrying two untyped captured values. Their types, and their order, depend on the
 * kind chosen at construction.
 */
package one.sozv.chatkit.call;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** Routes a click with two captured values to the handler picked by {@code kind}. */
public final class CallRowClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Order matters per kind: kind 1 expects a String first and the activity second, while kind 2
     * expects the activity first and a TextView second.
     */
    public final Object first;
    public final Object second;

    public CallRowClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override public void onClick(View v) {
        switch (kind) {
            case 0: SozvGroupScreen.onRowClick((Activity) first, (SozvGroupScreen.Row) second, v);
                break;
            case 1: NativeCallActivity.onValueClick((String) first, (NativeCallActivity) second, v);
                break;
            case 2: NativeCallActivity.onLabelClick((NativeCallActivity) first, (TextView) second, v);
                break;
            default: NativeRoomPeopleRow.onPersonClick((NativeRoomPeopleRow) first, (String) second, v);
        }
    }
}
