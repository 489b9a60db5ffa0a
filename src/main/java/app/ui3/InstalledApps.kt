/*
 * Keeps the registry of installed vibes: each manifest and its build files live in a folder named
 * by its id under filesDir/dalnetor/installed, and reload scans those folders into
 * installedAppsFlow. install and uninstall change the folders and then call reload. apps merges
 * the scanned list with installedApps, applying team filtering and the name and sphere overrides
 * held in Compose state. Previews are written to the cache and tracked only in memory. app must be
 * assigned before any member that touches files or prefs is used, or the lateinit read throws.
 */
package app.ui3

import app.ui.LocalizedStrings
import androidx.compose.runtime.mutableStateOf
import android.content.Context
import android.content.SharedPreferences
import app.family2.TeamActionException
import app.home.WidgetStore
import app.invite.DalnetorSession
import app.ui.GlyphAssets
import app.webview.js.WebViewSupport
import it.dalnetor.app.ProfileSync
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Установленные вайбы — папки в filesDir/dalnetor/installed/<id>/. */
internal object InstalledApps {

    internal lateinit var app: Context

    internal var installedApps: List<VibeManifest> = emptyList()
    internal val installedAppsFlow = mutableStateOf(installedApps)

    internal val hiddenIds = mutableStateOf(setOf<String>())
    internal val labelOverrides = mutableStateOf(emptyMap<String, String>())
    internal val sphereOverrides = mutableStateOf(emptyMap<String, String>())

    /** id preview-вайба -> папка его сборки. Не персистится. */
    internal val previewFiles = ConcurrentHashMap<String, File>()

    internal val prefs: SharedPreferences
        get() = app.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)

    /**
     * Вайбы из [installedApps] (тимовые — только в команде) плюс [installedList],
     * с подменой названий из [labelOverrides] и сфер из [sphereOverrides] (id вайба -> сфера).
     */
    internal val apps: List<VibeManifest>
        @JvmStatic @JvmName("getApps")
        get() {
            val overrides = labelOverrides.value
            // A missing profile counts as not being in a team, so team-audience vibes are dropped.
            val inTeam = DalnetorSession.getProfile()?.team == true
            // Only installedApps entries are localized; the scanned list is appended unchanged.
            val list = installedApps
                .filter { it.audience != "team" || inTeam }
                .map { it.localized() } + installedList
            val spheres = sphereOverrides.value
            // With no overrides the merged list is returned without copying any manifest.
            if (overrides.isEmpty() && spheres.isEmpty()) return list
            // An override equal to the current name (or sphere) is ignored, and the manifest is kept as is.
            return list.map { m -> overrides[m.id]?.let { if (it == m.name) null else it }?.let { name -> m.copy(name = name) } ?: m }
                .map { m -> spheres[m.id]?.let { if (it == m.sphere) null else it }?.let { sphere -> m.copy(sphere = sphere) } ?: m }
        }

    internal val hiddenSet get() = hiddenIds.value
    internal val installedList get() = installedAppsFlow.value

    internal fun isInstalled(id: String): Boolean = installedApps.any { it.id == id }

    internal fun reload() {
        val glyphNames = GlyphAssets.loadGlyphNames(app)
        // Ids already in installedApps are skipped, since apps concatenates both lists and the
        // same id would otherwise appear twice.
        val existing = installedApps.map { it.id }.toSet()
        // A missing or unreadable install dir yields an empty list. Dot-prefixed folders, such as
        // the .<id>.tmp staging folders from install, are ignored.
        val loadedApps = (getInstallDir(app).listFiles() ?: emptyArray()).asList()
            .filter { it.isDirectory && !it.name.startsWith(".") }
            .mapNotNull { dir ->
                val j = runCatching { File(dir, "manifest.json").readText() }.getOrNull()
                val manifest = j?.let { VibeManifest.parse(it) }
                // A folder is dropped when its manifest is unreadable, its id differs from the
                // folder name, or validation against the known glyph names reports problems.
                if (manifest == null || manifest.id != dir.name ||
                    manifest.id in existing ||
                    manifest.validate(glyphNames).isNotEmpty()
                ) null else manifest to dir.lastModified()
            }
            .sortedByDescending { it.second }
            .map { it.first }
        // Entries are ordered newest folder first by lastModified; assigning here updates what
        // installedList and apps return.
        installedAppsFlow.value = loadedApps
    }

    internal fun getInstallDir(ctx: Context): File = File(ctx.filesDir, "dalnetor/installed")

    internal fun install(manifestJson: String, parsedFiles: LinkedHashMap<String, String>): VibeManifest {
        val manifest = VibeManifest.parse(manifestJson)
            ?: throw TeamActionException(LocalizedStrings.getLocalizedString("Манифест не читается"))
        val id = manifest.id
        val problems = manifest.validate(GlyphAssets.loadGlyphNames(app))
        if (problems.isNotEmpty()) {
            throw TeamActionException(LocalizedStrings.getLocalizedString("Манифест не прошёл проверку: {0}", problems.joinToString()))
        }

        val parentDir = getInstallDir(app)
        parentDir.mkdirs()

        val targetDir = File(parentDir, id)
        // The staging folder name starts with a dot, so reload ignores it while it is being
        // written.
        val tempDir = File(parentDir, ".$id.tmp")
        tempDir.deleteRecursively()
        // Для ссылки файлы сборки не пишем.
        writeFiles(tempDir, if (manifest.isLink()) emptyMap() else parsedFiles, manifestJson)

        // The old version is deleted only after the new files are fully written; renameTo then
        // moves the staging folder into its place.
        targetDir.deleteRecursively()
        if (!tempDir.renameTo(targetDir)) {
            throw TeamActionException(LocalizedStrings.getLocalizedString("Не удалось положить вайб"))
        }
        reload()
        return manifest
    }

    /** Сборка вайба в кэш для превью; каждая версия [i] кладётся в свою папку. */
    internal fun showPreview(i: Int, id: String, manifestJson: String, html: String) {
        val previewRoot = File(app.cacheDir, "dalnetor-previews")
        // Example: id x and version 3 give cacheDir/dalnetor-previews/x/3. previewFiles keeps only
        // the folder written last for each id.
        val previewDir = File(previewRoot, "$id/$i")
        previewDir.deleteRecursively()
        writeFiles(previewDir, mapOf("index.html" to html), manifestJson)
        previewFiles[id] = previewDir
    }

    /** Кладём файлы сборки; пути вне [root] отсекаем через canonicalPath. */
    internal fun writeFiles(root: File, files: Map<String, String>, manifestJson: String) {
        root.mkdirs()
        // The trailing separator stops a sibling such as root2 from passing the prefix check.
        // Example: root /a/b and path ../c resolve to /a/c, which lacks the /a/b/ prefix and
        // throws.
        val prefix = root.canonicalPath + File.separator
        for ((path, content) in files) {
            val target = File(root, path).canonicalFile
            // manifest.json is reserved because it is written after the loop from manifestJson.
            if (!target.path.startsWith(prefix) || path == "manifest.json") {
                throw TeamActionException(LocalizedStrings.getLocalizedString("Файл вне вайба: {0}", path))
            }
            target.parentFile?.mkdirs()
            target.writeText(content)
        }
        File(root, "manifest.json").writeText(manifestJson)
    }

    internal fun uninstall(id: String) {
        val link = installedList
            .firstOrNull { it.id == id && it.isLink() }
        // Shortcut removal is posted to the main thread; the folder is deleted without waiting for
        // it.
        if (link != null) WebViewSupport.mainHandler.post { Shortcuts.remove(link) }
        File(getInstallDir(app), id).deleteRecursively()
        // Widget cleanup runs only once WidgetStore has started, and refreshAll is posted to its
        // handler.
        if (WidgetStore.isStarted) {
            WidgetStore.prefs().edit().remove(id).apply()
            WidgetStore.forget(id)
            WidgetStore.handler.post { WidgetStore.refreshAll() }
        }
        reload()
    }

    @JvmStatic
    @JvmName("setHidden")
    internal fun setHidden(id: String, hidden: Boolean) {
        // Adding an id that is already hidden, or removing one that is absent, leaves the set
        // equal, yet it is still saved and a Home sync change is still marked.
        hiddenIds.value = if (hidden) hiddenIds.value + id else hiddenIds.value - id
        prefs.edit().putStringSet("home-hidden", hiddenIds.value).apply()
        ProfileSync.markChanged(ProfileSync.Group.Home)
    }
}
