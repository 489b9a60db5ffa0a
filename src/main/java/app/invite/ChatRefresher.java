package app.invite;

import android.os.Handler;
import android.os.Looper;

import kotlin.collections.EmptyList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared chat thread state, with one worker thread and a main-thread handler.
 */
public abstract class ChatRefresher {
    public static final androidx.compose.runtime.MutableState threadsState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(EmptyList.INSTANCE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    /**
     * A single thread runs refreshes one at a time, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void refresh() {
        androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
        // When logged out, the thread list is cleared on the calling thread and nothing is queued.
        if (!DalnetorSession.isLoggedIn()) {
            EmptyList empty = EmptyList.INSTANCE;
            threadsState.setValue(empty);
            return;
        }
        BackgroundTask2 task = new BackgroundTask2(10);
        executor.execute(task);
    }

    /** The rooms screen loads the list each time it is shown. */
    public static void start() {
        refresh();
    }

    /** Opens a room's page in the comm web app. */
    public static void open(Room room) {
        DalnetorSession.open(new RoomRoute(room.getId()));
    }
}
