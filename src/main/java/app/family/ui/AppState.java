package app.family.ui;

public abstract class AppState {
    /**
     * volatile makes each write visible to other threads, but a read followed by an update is not
     * atomic.
     */
    public static volatile String token;
    public static volatile boolean ready;
    public static final androidx.compose.runtime.MutableState<String> stateFlow = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
}
