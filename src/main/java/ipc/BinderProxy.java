/*
 * Binder proxy for RemoteInterface that passes its binder, descriptor and code to ProxyBase.
 */
package ipc;

import android.os.IBinder;

import binder.ProxyBase;

public final class BinderProxy extends ProxyBase implements RemoteInterface {
    public BinderProxy(IBinder holder, String descriptor, int code) {
        super(holder, descriptor, code);
    }
}
