package app.family.ui;

import app.webview.js.WebViewSupport;

import android.webkit.ValueCallback;

public final class ValueReceiver implements ValueCallback {
    public final kotlin.jvm.functions.Function3 callback;
    public final double latitude;
    public final double longitude;

    public ValueReceiver(kotlin.jvm.functions.Function3 callback, double latitude, double longitude) {
        this.callback = callback;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // value must be a String or null or the cast throws. The stored coordinates are boxed and
        // passed along with the parsed hit.
        String text = (String) value;
        Double lat = latitude;
        Double lng = longitude;
        MarkHit hit = WebViewSupport.parseElementInfo(text);
        callback.invoke(lat, lng, hit);
    }
}
