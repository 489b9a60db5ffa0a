package app.ui3

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.family.ui.AppState
import app.invite.BackgroundTask2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The fix requests of the signed-in user: the ones sent to them about their vibes ("inbox") and
 * the ones they sent ("sent"), with the count of open ones. reload() fetches GET fixes on the
 * executor (BackgroundTask2's fixes case) and DispatchRunnable(15) puts the lists here on the
 * main thread.
 */
object FixRequestStore {
    /** Requests sent to the user about their vibes. */
    @JvmField
    val fixRequests: MutableState<List<FixRequest>> = mutableStateOf(emptyList())

    /** Requests the user sent. */
    @JvmField
    val pendingFixRequests: MutableState<List<FixRequest>> = mutableStateOf(emptyList())

    @JvmField
    val newFixCount: MutableState<Int> = mutableStateOf(0)

    /** The request a push named, or the one just sent: the fix sheet shows it. */
    @JvmField
    val sentDraftId: MutableState<String?> = mutableStateOf(null)

    @JvmField
    val sending: MutableState<Boolean> = mutableStateOf(false)

    /** The vibe (and the marked spot) a new fix request is being written for. */
    @JvmField
    val selectedDraft: MutableState<FixAsk?> = mutableStateOf(null)

    /** Where a fix of a vibe goes (vibe id -> target), fetched once per vibe. */
    @JvmField
    val fixLock: SnapshotStateMap<String, FixTarget> = mutableStateMapOf()

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Fetches both lists again; BackgroundTask2's fixes case (any kind it does not list) does it. */
    @JvmStatic
    fun reload() {
        executor.execute(BackgroundTask2(FETCH_FIXES))
    }

    /** Puts [request] in place of the entry with its id, in whichever list holds it. */
    @JvmStatic
    fun replaceRequest(request: FixRequest) {
        fixRequests.value = fixRequests.value.map { if (it.id == request.id) request else it }
        pendingFixRequests.value = pendingFixRequests.value.map { if (it.id == request.id) request else it }
    }

    /** Opens the builder's draft [draftId]: the builder takes it from AppState.stateFlow. */
    @JvmStatic
    fun openDraft(draftId: String) {
        AppState.stateFlow.value = draftId
    }

    private const val FETCH_FIXES = 29
}
