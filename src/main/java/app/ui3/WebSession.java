/*
 * Holds the state of one embedded web view session. currentUrl, progress, loading, error and
 * pendingUrl are Compose snapshot state, so composables that read them are recomposed when they
 * change. The WebView, CookieManager and listener are plain mutable fields assigned from outside.
 */
package app.ui3;

import android.webkit.CookieManager;
import android.webkit.WebView;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.jvm.functions.Function2;

public final class WebSession {
    public CookieManager cookieManager;
    /**
     * Under structuralEqualityPolicy, writing a value equal to the current one does not count as a
     * change.
     */
    public final MutableState<String> currentUrl = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableIntState progress = SnapshotIntStateKt.mutableIntStateOf(0);
    public final MutableState<Boolean> loading = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<Object> error = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    /** A link that is not https, kept to be opened elsewhere (the page is not loaded). */
    public final MutableState<String> pendingUrl = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public Function2 listener;
    public WebView webView;
}
