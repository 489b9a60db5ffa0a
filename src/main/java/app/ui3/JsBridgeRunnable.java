/*
 * Runnable that answers a numbered JsBridge request. Kind 0 hands a ResultCallback to the account
 * helper's whenSignedIn, using the web view's context. Other kinds post ShopApi.buildStatus() or
 * its failure under the same id.
 */
package app.ui3;

import app.shop.ShopApi;
import it.dalnetor.app.DalnetorAccount;
import androidx.compose.runtime.MutableState;

import android.content.Context;
import android.view.View;

public final class JsBridgeRunnable implements Runnable {
    public final int kind;
    public final JsBridge bridge;
    public final int id;

    public JsBridgeRunnable(JsBridge jsBridge, int id, int kind) {
        this.kind = kind;
        this.bridge = jsBridge;
        this.id = id;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = this.bridge.webView;
                Context context = null;
                if (view != null) {
                    context = view.getContext();
                }
                // Without a web view there is no context, so the request is rejected with a "no
                // view" failure.
                if (context != null) {
                    DalnetorAccount.whenSignedIn(context, new ResultCallback(this.bridge, this.id, 3));
                    return;
                } else {
                    this.bridge.resolvePromise(this.id, kotlin.ResultKt.createFailure(new Exception("no view")));
                    return;
                }
            default:
                Object obj;
                // A thrown error is turned into a Result failure so postResult answers the request
                // either way.
                try {
                    obj = ShopApi.buildStatus();
                } catch (Throwable th) {
                    obj = kotlin.ResultKt.createFailure(th);
                }
                this.bridge.postResult(this.id, obj);
                return;
        }
    }
}
