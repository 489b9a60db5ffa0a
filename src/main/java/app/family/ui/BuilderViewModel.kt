package app.family.ui

import android.os.Handler
import android.os.Looper
import app.common.CommonCallback
import app.core.App
import app.sharing.ShareStyle
import app.sharing.ShareStyles
import app.ui3.VibeManifest
import app.vibes.VibeSharing
import it.dalnetor.app.ProfileSync
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import Y.mutableStateOf

class BuilderViewModel {
    var pending2 = false
    var closed = false
    var lastId: String? = null
    var listener: AppContext? = null
    val mode = mutableStateOf(BuildStage.Describe)
    val prompt = mutableStateOf("")
    val project = mutableStateOf<Draft?>(null)
    val selectedVersion = mutableStateOf(1)
    val steps = mutableStateOf<List<Mark>>(emptyList())
    val lastStep = mutableStateOf<Mark?>(null)
    val lastError = mutableStateOf<String?>(null)
    val pendingResult = mutableStateOf<String?>(null)
    val pendingId = mutableStateOf<String?>(null)
    val retryLimit = mutableStateOf(3)
    val busy = mutableStateOf(false)
    val selectedTags = mutableStateOf<List<String>>(emptyList())
    val expanded = mutableStateOf(false)
    val expandedAfter = mutableStateOf(false)
    val wants = mutableStateOf<Set<String>>(emptySet())
    val level = mutableStateOf("normal")
    val icon = mutableStateOf("glyph:app")
    val loaded = mutableStateOf(false)

    // The saved brain is used only while it is still one of the known options.
    val brain = mutableStateOf(
        App.context().getSharedPreferences("dalnetor.builder", 0).getString("brain", null)
            ?.takeIf { EffortSettings.brains.contains(it) } ?: "normal"
    )
    val effort = mutableStateOf(EffortSettings.savedEffort)
    val draft = mutableStateOf<Any?>(null)
    val pending = mutableStateOf<Any?>(null)
    var draftName = ""
    val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val sphere = mutableStateOf("s3")
    val selectedBuild = mutableStateOf<VibeManifest?>(null)
    val shareMode = mutableStateOf(1)
    val shareStyle = mutableStateOf(ShareStyle.M)
    /**
     * Each executor runs its jobs one at a time in submit order. Both are shut down on dispose.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    val levelOverride = mutableStateOf<String?>(null)
    val sizeOverride = mutableStateOf<String?>(null)
    val tagsOverride = mutableStateOf<List<String>>(emptyList())
    val lastResult = mutableStateOf<Any?>(null)
    val error = mutableStateOf(false)

    fun setPrompt(text: String) {
        prompt.value = text
    }

    fun setBusy(value: Boolean) {
        busy.value = value
    }

    fun selectVersion(version: Int) {
        selectedVersion.value = version
    }

    /** Starts a new prototype from the trimmed prompt; prompts shorter than three characters are ignored. */
    fun generate() {
        val text = currentPrompt().trim()
        if (text.length < 3) {
            return
        }
        setError(null)
        mode.value = BuildStage.Prototype
        val task = PrototypeTask(text, this)
        val onSuccess = ResultHandler(this, 5)
        val onError = CommonCallback(13)
        executor.execute(BackgroundJob(task, this, onSuccess, onError))
    }

    /** Copies icon, sphere and wants from the current version's manifest. */
    fun applyManifest() {
        val manifest = currentManifest()
        if (manifest != null) {
            setIcon(manifest.icon)
            sphere.value = manifest.sphere
            // A null wants list becomes an empty set.
            wants.value = (manifest.wants ?: emptyList()).toSet()
        }
    }

    fun addMark(x: Double, y: Double, target: String, label: String?) {
        // The next id is one above the highest id in use, so ids stay unique after removals. For
        // example, ids 1 and 4 give 5, and an empty list gives 1.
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
            VibeSharing.setShared(id, currentShareMode() != 0)
            if (currentShareMode() != 0) {
                ShareStyles.set(id, if (currentShareMode() == 2) shareStyle.value else ShareStyle.Icon)
            }
        }
    }

    fun publish() {
        val current = currentProject() ?: return
        val version = currentBuildVersion() ?: return
        setBusy(true)
        setError(null)
        // Wants are sorted so the body lists them in the same order whatever the set's iteration
        // order.
        val wanted = currentWants().sorted()
        val body = R6.c_2()
        body.put("version", version.number)
        body.put("icon", icon.value)
        body.put("sphere", currentSphere())
        body.put("wants", R6.a_2(wanted))
        // The brain section is sent only when "brain" is wanted, and "sees" is added only when the
        // manifest has it.
        if (wanted.contains("brain")) {
            val brainJson = R6.c_2()
            brainJson.put("level", level.value)
            val sees = currentManifest()?.sees
            if (sees != null) {
                brainJson.put("sees", R6.a_2(sees))
            }
            body.put("brain", brainJson)
        }
        executor.execute(BuilderJob(this, current, body, 4))
    }

    fun setBrain(brain: String, effort: String) {
        this.brain.value = brain
        this.effort.value = effort
        App.context().getSharedPreferences("dalnetor.builder", 0).edit().putString("brain", brain).apply()
        App.context().getSharedPreferences("dalnetor.builder", 0).edit().putString("effort", effort).apply()
        ProfileSync.markChanged(ProfileSync.Group.Builder)
    }

    fun removeMark(id: Int) {
        // lastStep is cleared even when a different mark was removed.
        steps.value = currentSteps().filter { it.id != id }
        lastStep.value = null
    }

    fun canRefine(): Boolean {
        val version = currentBuildVersion()
        // Refining needs a ready, unlocked version and no job in progress.
        if (version != null && version.isReady()) {
            val manifest = currentBuildVersion()?.manifest()
            if (manifest != null && manifest.isLocked()) {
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

    /**
     * An override wins, then the version's value, then "normal". currentSize below follows the
     * same order.
     */
    fun currentLevel(): String = levelOverride.value ?: currentBuildVersion()?.level ?: "normal"

    fun currentSize(): String = sizeOverride.value ?: currentBuildVersion()?.size ?: "normal"

    fun currentShareMode(): Int = shareMode.value

    fun currentPrompt(): String = prompt.value

    fun isBusy(): Boolean = busy.value

    fun currentVersion(): Int = selectedVersion.value

    fun currentSphere(): String = sphere.value

    /**
     * The version is matched by its number, not its position, and is null when the selected number
     * is absent.
     */
    fun currentBuildVersion(): BuildVersion? =
        currentProject()?.versions?.firstOrNull { it.number == currentVersion() }

    fun currentWants(): Set<String> = wants.value

    fun refine(marks: ArrayList<Mark>) {
        val current = currentProject() ?: return
        val version = currentBuildVersion()?.takeIf { it.isReady() } ?: return
        // An empty mark list or a running job makes this a no-op, so refines never overlap.
        if (marks.isEmpty() || isBusy()) {
            return
        }
        setBusy(true)
        setError(null)
        val task = RefineTask(current, version, marks, levelOverride.value, sizeOverride.value, 1)
        val onError = FailureHandler(this, 16)
        val onSuccess = ResultHandler(this, 6)
        executor.execute(BackgroundJob(task, this, onSuccess, onError))
    }

    fun newMark(text: String): Mark {
        // This uses the same id rule as addMark, but the mark is not added to steps, so two calls
        // made before adding return the same id.
        val maxId = currentSteps().maxOfOrNull { it.id } ?: 0
        return Mark(maxId + 1, text, "", "", 0.0, 0.0)
    }

    fun open(id: String) {
        setError(null)
        mode.value = BuildStage.Prototype
        // This is kept so that retry can reload the project when none is loaded.
        lastId = id
        val task = LoadTask(id, 0)
        val onSuccess = ResultHandler(this, 7)
        val onError = CommonCallback(13)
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
            val number = version.number
            val latest = current.versions.maxOfOrNull { it.number }
            // latest is null only when the project has no versions.
            if (latest == null || number != latest) {
                val previous = version.previous
                if (previous != null) {
                    // The failed version's marks are put back so that applyMarks sends them again
                    // against the previous version. Refine still returns early if that version
                    // isn't ready or a job is busy.
                    steps.value = version.marks
                    selectedVersion.value = previous
                    applyMarks()
                    return
                }
                setPrompt(current.prompt)
                generate()
                return
            }
            setBusy(true)
            setError(null)
            val task = RetryTask(1, current, version)
            val onError = FailureHandler(this, 17)
            val onSuccess = VersionCallback(3, this, version)
            executor.execute(BackgroundJob(task, this, onSuccess, onError))
            return
        }
        generate()
    }

    fun updateMark(mark: Mark) {
        // An unknown id leaves the list unchanged.
        steps.value = currentSteps().map { if (it.id == mark.id) mark else it }
        lastStep.value = null
    }

    /** Refines with every mark that has text. */
    fun applyMarks() {
        // Marks with blank text are dropped, and if none remain, refine does nothing.
        refine(currentSteps().filterTo(ArrayList()) { !it.text.isBlank() })
    }

    fun setError(message: String?) {
        lastError.value = message
    }

    fun setIcon(value: String) {
        icon.value = value
    }
}
