package p;

import C1.e_2;

import O3.z_2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class b_2 extends z_2 {
    public volatile Handler d;
    public final Object c = new Object();

    public b_2() {
        Executors.newFixedThreadPool(4, new e2.b_2(1));
    }

    // Creates an asynchronous handler; below API 28 the hidden constructor is tried via reflection.
    public static Handler e(Looper looper) {
        // API 28 and later build the handler through e_2.b.
        if (Build.VERSION.SDK_INT >= 28) {
            return e_2.b(looper);
        }
        try {
            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
            // Reflects on the hidden three-argument constructor; the TRUE flag requests
            // asynchronous messages.
            return (Handler) Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // If the constructor is missing or throws, a plain Handler on the same looper is
            // returned.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
    }
}
