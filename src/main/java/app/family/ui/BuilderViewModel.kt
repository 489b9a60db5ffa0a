/*
 * Holds the build screen's state as Compose state and runs the builder's network work on a
 * single-threaded executor. Most actions follow one pattern: they clear the error, set the mode or
 * busy flag, and queue a task inside a BackgroundJob, with a ViewModelCallback of kind 5, 6 or 7
 * as the success path. publish is the exception and queues a BuilderJob directly. The current
 * version is found by matching selectedVersion against the project's version numbers, and level,
 * size and manifest are read through that version. Marks live in steps, each with an id one above
 * the current maximum.
 */
package app.family.ui

import android.content.Context
import android.os.Handler
import org.json.JSONArray
import org.json.JSONObject
import android.os.Looper
import app.home.AccountRequest as ShareStyle
import app.home.HomePrefs
import app.ui3.VibeManifest
import app.family.ui.DraftVersion as BuildVersion
import app.family.ui.SwitchTask as BackgroundJob
import app.family.ui.DraftTaskAction as PrototypeTask
import app.family.ui.ActionTask as RefineTask
import app.family.ui.ApiCall as LoadTask
import app.family.ui.DispatchAction as RetryTask
import app.family.ui.BrainCatalog as EffortSettings
import it.dalnetor.app.ProfileSync
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.compose.runtime.mutableStateOf

class BuilderViewModel {
    @JvmField
    var pending2 = false
    @JvmField
    var closed = false
    @JvmField
    var lastId: String? = null
    @JvmField
    var listener: Any? = null
    @JvmField
    val mode = mutableStateOf(BuildStage.Describe)
    @JvmField
    val prompt = mutableStateOf("")
    @JvmField
    val project = mutableStateOf<Draft?>(null)
    /**
     * This is a version number, not an index. currentBuildVersion looks it up by number, so a
     * number that no version has yields null.
     */
    @JvmField
    val selectedVersion = mutableStateOf(1)
    @JvmField
    val steps = mutableStateOf<List<Mark>>(emptyList())
    @JvmField
    val lastStep = mutableStateOf<Mark?>(null)
    @JvmField
    val lastError = mutableStateOf<String?>(null)
    @JvmField
    val pendingResult = mutableStateOf<String?>(null)
    @JvmField
    val pendingId = mutableStateOf<Boolean?>(null)
    @JvmField
    val retryLimit = mutableStateOf(3)
    @JvmField
    val busy = mutableStateOf(false)
    @JvmField
    val selectedTags = mutableStateOf<List<String>>(emptyList())
    @JvmField
    val expanded = mutableStateOf(false)
    @JvmField
    val expandedAfter = mutableStateOf(false)
    @JvmField
    val wants = mutableStateOf<Set<String>>(emptySet())
    @JvmField
    val level = mutableStateOf("normal")
    @JvmField
    val icon = mutableStateOf("glyph:app")
    @JvmField
    val loaded = mutableStateOf(false)

    // The saved brain is used only while it is still one of the known options.
    @JvmField
    val brain = mutableStateOf(
        ApiClient.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE).getString("brain", null)
            ?.takeIf { EffortSettings.EFFORTS.contains(it) } ?: "normal"
    )
    /**
     * Read through EffortSettings, while setBrain writes it under "effort" in the builder
     * preferences. Unlike brain, it is not checked here against the known options.
     */
    @JvmField
    val effort = mutableStateOf(EffortSettings.getSavedEffort())
    @JvmField
    val draft = mutableStateOf<Any?>(null)
    @JvmField
    val pending = mutableStateOf<Any?>(null)
    @JvmField
    var draftName = ""
    /**
     * A second single-threaded executor, kept apart from executor. DisposeAction kind 0 shuts both
     * down together.
     */
    @JvmField
    val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val sphere = mutableStateOf("s3")
    @JvmField
    val selectedBuild = mutableStateOf<VibeManifest?>(null)
    @JvmField
    val shareMode = mutableStateOf(1)
    @JvmField
    val shareStyle = mutableStateOf(ShareStyle.M)
    /**
     * Builder tasks queue here and run one at a time, so a refine queued behind a generate starts
     * only after the generate finishes.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * When null, currentLevel falls back to the selected version's level and then to "normal".
     * refine sends this raw value instead, including null.
     */
    @JvmField
    val levelOverride = mutableStateOf<String?>(null)
    @JvmField
    val sizeOverride = mutableStateOf<String?>(null)
    @JvmField
    val tagsOverride = mutableStateOf<List<String>>(emptyList())
    @JvmField
    val lastResult = mutableStateOf<Any?>(null)
    @JvmField
    val error = mutableStateOf(false)

    /** The user's drafts and free builds left (GET drafts, refreshed when a build ends). */
    @JvmField
    val drafts = mutableStateOf<List<DraftSummary>>(emptyList())

    @JvmField
    val credits = mutableStateOf(0)

    fun setPrompt(text: String) {
        prompt.value = text
        // The build hint for the new prompt: BuildHintTask's kind 2 asks for it off this thread (kind 1, on ioExecutor).
        BuildHintTask(this, text.trim(), 2).run()
    }

    fun setBusy(value: Boolean) {
        busy.value = value
    }

    fun selectVersion(version: Int) {
        selectedVersion.value = version
    }

    /** Starts a new prototype from the trimmed prompt; prompts shorter than three characters are ignored. */
    fun generate() {
        // Trimming comes first, so "  ab " counts as length 2 and is dropped.
        val text = currentPrompt().trim()
        if (text.length < 3) {
            return
        }
        setError(null)
        // The mode switches before the task is queued, so the screen is in the prototype stage
        // while the request runs.
        mode.value = BuildStage.Prototype
        val task = PrototypeTask(text, this)
        val onSuccess = ViewModelCallback(this, 5)
        // generate never sets busy, so its failure callback has nothing to reset.
        val onError = {}
        executor.execute(BackgroundJob(task, this, onSuccess, onError))
    }

    /** Copies icon, sphere and wants from the current version's manifest. */
    fun applyManifest() {
        val manifest = currentManifest()
        if (manifest != null) {
            setIcon(manifest.icon)
            sphere.value = manifest.sphere
            // A null wants list becomes an empty set, which clears any wants left over from
            // another version.
            wants.value = (manifest.wants ?: emptyList()).toSet()
        }
    }

    fun addMark(x: Double, y: Double, target: String, label: String?) {
        // With marks 1, 2 and 5 the new mark gets id 6, and an empty list starts at 1. Ids freed
        // below the maximum are not reused.
        val maxId = currentSteps().maxOfOrNull { it.id } ?: 0
        val mark = Mark(maxId + 1, "", label, target, x, y)
        steps.value = currentSteps() + mark
        lastStep.value = mark
    }

    /** Share mode 0 hides the vibe; mode 2 uses the chosen style, any other mode the icon. */
    fun saveSharing() {
        val manifest = selectedBuild.value
        if (manifest != null) {
            val id = manifest.id
            // The tile is enabled for any mode but 0. The size is written only when the tile is
            // enabled, so hiding it leaves the stored size as it was.
            HomePrefs.setTileEnabled(id, currentShareMode() != 0)
            if (currentShareMode() != 0) {
                HomePrefs.setTileSize(id, if (currentShareMode() == 2) shareStyle.value else ShareStyle.Icon)
            }
        }
    }

    fun publish() {
        // Without a project or a matching version, publish returns before busy is set.
        val current = currentProject() ?: return
        val version = currentBuildVersion() ?: return
        setBusy(true)
        setError(null)
        // Sorted, so the wants array always has the same order whatever the set's iteration order.
        val wanted = currentWants().sorted()
        val body = JSONObject()
        body.put("version", version.number)
        body.put("icon", icon.value)
        body.put("sphere", currentSphere())
        body.put("wants", JSONArray(wanted))
        // The brain block is sent only when "brain" is among the wants. Its sees list comes from
        // the manifest and is left out when null.
        if (wanted.contains("brain")) {
            val brainJson = JSONObject()
            brainJson.put("level", level.value)
            val sees = currentManifest()?.brainSees
            if (sees != null) {
                brainJson.put("sees", JSONArray(sees))
            }
            body.put("brain", brainJson)
        }
        // Unlike the other actions, this is not wrapped in a BackgroundJob, and no failure
        // callback is passed here.
        executor.execute(BuilderJob(this, current, body, 4))
    }

    /**
     * Writes to the same preferences file the brain field reads at construction. A brain outside
     * EffortSettings.EFFORTS saved here is replaced by "normal" the next time this class is
     * created.
     */
    fun setBrain(brain: String, effort: String) {
        this.brain.value = brain
        this.effort.value = effort
        ApiClient.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE).edit().putString("brain", brain).apply()
        ApiClient.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE).edit().putString("effort", effort).apply()
        ProfileSync.markChanged(ProfileSync.Group.Builder)
    }

    fun removeMark(id: Int) {
        steps.value = currentSteps().filter { it.id != id }
        lastStep.value = null
    }

    /**
     * Returns false when no version is selected, the version is not ready, its manifest is a link,
     * or a task is running.
     */
    fun canRefine(): Boolean {
        val version = currentBuildVersion()
        if (version != null && version.isReady()) {
            val manifest = currentBuildVersion()?.manifest()
            if (manifest != null && manifest.isLink()) {
                return false
            }
            if (!isBusy()) {
                return true
            }
        }
        return false
    }

    fun currentProject(): Draft? = project.value

    fun currentManifest(): VibeManifest? = currentBuildVersion()?.manifest()

    fun currentSteps(): List<Mark> = steps.value

    fun currentLevel(): String = levelOverride.value ?: currentBuildVersion()?.level ?: "normal"

    fun currentSize(): String = sizeOverride.value ?: currentBuildVersion()?.size ?: "normal"

    fun currentShareMode(): Int = shareMode.value

    fun currentPrompt(): String = prompt.value

    fun isBusy(): Boolean = busy.value

    fun currentVersion(): Int = selectedVersion.value

    fun currentSphere(): String = sphere.value

    /**
     * With versions 1, 2 and 3 and selectedVersion 4 this is null, and publish and refine then
     * return early.
     */
    fun currentBuildVersion(): BuildVersion? =
        currentProject()?.versions?.firstOrNull { it.number == currentVersion() }

    fun currentWants(): Set<String> = wants.value

    fun refine(marks: ArrayList<Mark>) {
        val current = currentProject() ?: return
        val version = currentBuildVersion()?.takeIf { it.isReady() } ?: return
        // Each guard before this one returns without touching state. Busy is set only once all of
        // them pass.
        if (marks.isEmpty() || isBusy()) {
            return
        }
        setBusy(true)
        setError(null)
        // Passes the raw overrides, which may be null, not the currentLevel or currentSize
        // fallbacks.
        val task = RefineTask(current, version, marks, levelOverride.value, sizeOverride.value, 1)
        val onError = { setBusy(false) }
        // Success goes through ViewModelCallback kind 6, the same path the in-place retry uses.
        val onSuccess = ViewModelCallback(this, 6)
        executor.execute(BackgroundJob(task, this, onSuccess, onError))
    }

    /**
     * Uses the same id rule as addMark but does not add the mark to steps. Two calls in a row
     * therefore return the same id until one of them is added.
     */
    fun newMark(text: String): Mark {
        val maxId = currentSteps().maxOfOrNull { it.id } ?: 0
        return Mark(maxId + 1, text, "", "", 0.0, 0.0)
    }

    fun open(id: String) {
        setError(null)
        mode.value = BuildStage.Prototype
        // Stored before loading, so retry can open this id again if no project arrives.
        lastId = id
        val task = LoadTask(id, 0)
        val onSuccess = ViewModelCallback(this, 7)
        val onError = {}
        executor.execute(BackgroundJob(task, this, onSuccess, onError))
    }

    /**
     * Without a project, reloads the last opened one or generates again. A failed older version
     * falls back to its previous version; a failed latest version is built again.
     */
    fun retry() {
        val current = currentProject()
        val version = currentBuildVersion()
        if (current == null) {
            val id = lastId
            if (id != null) {
                open(id)
                return
            }
            generate()
            return
        }
        if (version != null && version.status == "failed") {
            // For example, with versions 1 to 3, a failed version 2 whose previous is 1 puts
            // version 2's marks back into steps, selects 1 and refines again. Without a previous
            // version, the project's prompt is generated afresh.
            val number = version.number
            val latest = current.versions.maxOfOrNull { it.number }
            if (latest == null || number != latest) {
                val previous = version.previous
                if (previous != null) {
                    steps.value = version.marks
                    selectedVersion.value = previous
                    // This goes through refine, which does nothing unless the previous version is
                    // ready, nothing is busy and some mark has text.
                    applyMarks()
                    return
                }
                setPrompt(current.prompt)
                generate()
                return
            }
            // The failed version is the latest, so it is rebuilt in place with RetryTask, and busy
            // is cleared on failure.
            setBusy(true)
            setError(null)
            val task = RetryTask(1, current, version)
            val onError = { setBusy(false) }
            val onSuccess = ViewModelCallback(this, 6)
            executor.execute(BackgroundJob(task, this, onSuccess, onError))
            return
        }
        // A selected version that has not failed, or no selected version at all, starts a fresh
        // generate from the current prompt.
        generate()
    }

    fun updateMark(mark: Mark) {
        // Replaces marks by id. An id that is not in the list leaves steps unchanged.
        steps.value = currentSteps().map { if (it.id == mark.id) mark else it }
        lastStep.value = null
    }

    /** Refines with every mark that has text. */
    fun applyMarks() {
        // Marks with blank text are dropped. If none remain, refine returns without doing
        // anything.
        refine(currentSteps().filterTo(ArrayList()) { !it.text.isBlank() })
    }

    fun setError(message: String?) {
        lastError.value = message
    }

    fun setIcon(value: String) {
        icon.value = value
    }
}
