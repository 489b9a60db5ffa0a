package binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a remote binder interface: holds the remote binder, the interface descriptor
 * that each call writes first, and the transaction code.
 */
public class ProxyBase implements IInterface {
    public final IBinder holder;
    public final String descriptor;
    public final int code;

    public ProxyBase(IBinder holder, String descriptor, int code) {
        this.holder = holder;
        this.descriptor = descriptor;
        this.code = code;
    }

    @Override
    public IBinder asBinder() {
        return holder;
    }
}
