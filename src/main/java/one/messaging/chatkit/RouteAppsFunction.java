package one.messaging.chatkit;

import android.app.Activity;

/**
 * The three Object fields change meaning with kind, so the constructor arguments must match the
 * kind given.
 */
public final class RouteAppsFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Activity activity;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public RouteAppsFunction(Activity activity, Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.activity = activity;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        // A nonzero kind reads them as snippet, point and listener. Kind 0 casts activity to
        // NativeDirectChatActivity and reads them as two Strings and an io.socket.client.Socket.
        if (this.kind != 0) {
            return SozvRouteAppsSheet.onEntryChosen(this.activity, (SozvSnippet) this.primary, (SozvSnippet.Point) this.secondary, (SozvSnippetActionListener) this.tertiary, (SozvRouteAppsSheet.Entry) obj);
        }
        return NativeDirectChatActivity.onRequestResult((NativeDirectChatActivity) this.activity, (String) this.primary, (String) this.secondary, (io.socket.client.Socket) this.tertiary, (org.json.JSONObject) obj);
    }
}
