package app.ui3;

import android.webkit.CookieManager;
import android.webkit.WebView;
import h6.Function2;

public final class WebSession {
    public CookieManager cookieManager;
    /**
     * Starts with no URL, busy false and no error code. view, cookieManager and onError stay null
     * until assigned.
     */
    public final Y.g0_2 currentUrl = Y.b_2.t(null);
    public final Y.d0_2 ready = new Y.d0_2(0);
    public final Y.g0_2 busy = Y.b_2.t(Boolean.FALSE);
    public final Y.g0_2 errorCode = Y.b_2.t(null);
    public Function2 onError;
    public WebView view;
}
