package ipc;

import android.os.IInterface;

/**
 * A remote service interface reached through a binder proxy.
 */
public interface RemoteInterface extends IInterface {
}
