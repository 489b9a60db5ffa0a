package sequential;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Posting never runs the runnable inline; each one runs later on the main thread.
 */
public enum MainThreadExecutor implements Executor {

	INSTANCE;
	public static final Handler HANDLER = new Handler(Looper.getMainLooper());

	@Override
	public final void execute(Runnable runnable) {
		MainThreadExecutor.HANDLER.post(runnable);
	}


}
