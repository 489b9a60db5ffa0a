package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.location.Location
import android.location.LocationManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.mutableStateOf
import app.family.ui.ActionDispatcher
import app.family.ui.ApiClient
import app.family.ui.AppState
import app.home.AppStateHolders
import app.home.RestoreSupport
import app.invite.DalnetorSession
import app.onboarding.Contour
import app.onboarding.OnbState
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.studio.CreatorLink
import app.studio.DeepLinkParser
import app.studio.StoreApi
import app.studio.StoreCache
import app.studio.VibeLink
import app.ui2.AppMode
import app.tour.TourManager
import app.ui3.FixRequestStore
import app.ui3.InstalledApps
import app.ui3.JsBridge
import app.ui.VibeWebSupport
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import app.home.AccountRequest
import app.home.HomePrefs
import app.ui.LocalizedStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowChoreographer
import standin.backend.BackendServer

/** Vibes, the builder, publishing, the store and studio, fix requests, reached from MainActivity (jobs 14-18). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VibesStartTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = BackendServer().start()
            System.setProperty("dalnetor.backend", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun clearHolders() {
        Standin.resumeUiDispatcher()
        AppStateHolders.screenState.value = null
        AppStateHolders.requestState.value = null
        RestoreSupport.busyState.value = null
        FixRequestStore.selectedDraft.value = null
        FixRequestStore.sentDraftId.value = null
        FixRequestStore.sending.value = false
        AppState.stateFlow.value = null
        DeepLinkParser.pendingLinks.clear()
        DalnetorSession.accessToken.value = null
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
        // Nothing is left posted for the next test class (see Standin.resumeUiDispatcher).
        for (i in 0 until 20) if (!Standin.uiDispatcherIdle()) { Thread.sleep(20); ScreenReader.settle(100) }
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): Activity {
        earlierRoots = windowRoots().toSet()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; seenBuilderTips(); ScreenReader.settle() }.get()
    }

    /** The builder's tips were seen before: their popup asks for frames without end under Robolectric. */
    private fun seenBuilderTips() = TourManager.preferences.edit().putBoolean("tip.builder.voice", true).putBoolean("tip.builder.brain", true).apply()

    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun settleUntil(activity: Activity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) { frame(activity); ScreenReader.settle(100); Thread.sleep(20) }
        assertTrue(tags(activity).toString() + " apps=" + InstalledApps.apps.map { it.id } + " req=" + AppStateHolders.requestState.value + " links=" + DeepLinkParser.pendingLinks.toList(), done())
    }

    /** The Compose nodes of every window: the activity and the dialogs, sheets and menus over it. */
    @Suppress("UNUSED_PARAMETER")
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return (windowRoots() - earlierRoots).filter { it.isShown }.flatMap { views(it) }
            .filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The root views of all windows; those of the tests before this one stay there. */
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
    }

    private var earlierRoots: Set<View> = emptySet()

    private fun tags(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    private fun shows(activity: Activity, tag: String) = tags(activity).contains(tag)

    private fun click(activity: Activity, tag: String) {
        settleUntil(activity) { shows(activity, tag) }
        // The tagged node or, for a tagged box around a button, the first clickable node in it.
        fun clickable(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        clickable(nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun longClick(activity: Activity, tag: String) {
        settleUntil(activity) { shows(activity, tag) }
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.config[SemanticsActions.OnLongClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** Types [text] into the field tagged [tag] (or the first field in it). */
    private fun type(activity: Activity, tag: String, text: String) {
        settleUntil(activity) { shows(activity, tag) }
        fun field(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.SetText) != null) n else n.children.firstNotNullOfOrNull { field(it) }
        field(nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    /** Clicks the first clickable node around the text [text]. */
    private fun clickText(activity: Activity, text: String) {
        settleUntil(activity) { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } }
        fun parentClickable(n: SemanticsNode?): SemanticsNode? = if (n == null || n.config.getOrNull(SemanticsActions.OnClick) != null) n else parentClickable(n.parent)
        parentClickable(nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })!!
            .config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** Takes the store vibe [id] as the Store does, off the main thread while the screen runs. */
    private fun install(activity: Activity, id: String) {
        val done = java.util.concurrent.atomic.AtomicBoolean(false)
        Thread { kotlinx.coroutines.runBlocking { app.studio.installVibe(id) }; done.set(true) }.start()
        settleUntil(activity) { done.get() }
    }

    /** [token]'s account saves vibe [id] and lists it in the store. */
    private fun publish(token: String, id: String, name: String, vararg more: String) {
        DalnetorSession.accessToken.value = token
        val manifest = JSONObject().put("id", id).put("name", name).put("icon", "glyph:star").put("version", "1.0.0")
            .put("permissions", JSONArray(listOf("store", *more))).put("wants", JSONArray().put("brain")).put("mode", "app").put("sphere", "s3").put("entry", "index.html")
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", id).put("manifest", manifest)
            .put("files", JSONObject().put("index.html", "<html><body>$name</body></html>")))
        DalnetorSession.request("PUT", "/api/store/listings/$id", JSONObject().put("visibility", "public"))
    }

    private fun installed(id: String) = InstalledApps.apps.any { it.id == id }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The web view of the open vibe: the one that carries the bridge. */
    private fun vibeWebView(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<WebView>().single { shadowOf(it).getJavascriptInterface("Dalnetor") is JsBridge }

    @Test
    fun takenVibeOpensWithItsBridgeAndComesBackAfterRemoval() {
        val activity = start()
        val ann = server.signUp("ann@example.org", "Ann").second
        publish(ann, "notes", "Notes", "comm.chat")
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second

        // Store: take it; it opens in its web view with the bridge.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-row-notes")
        settleUntil(activity) { shows(activity, "vibe.view") }
        assertTrue(installed("notes"))
        val webView = vibeWebView(activity)
        val bridge = shadowOf(webView).getJavascriptInterface("Dalnetor") as JsBridge
        assertTrue(JSONObject(bridge.call("store.set", JSONObject().put("key", "n").put("value", "hi").toString())).getBoolean("ok"))
        settleUntil(activity) {
            JSONObject(bridge.call("store.get", JSONObject().put("key", "n").toString())).opt("value") == "hi"
        }
        val asked = JSONObject(bridge.call("brain.ask", JSONObject().put("prompt", "hello").toString()))
        assertTrue(asked.toString(), asked.getBoolean("ok"))
        settleUntil(activity) { shadowOf(webView).lastEvaluatedJavascript.orEmpty().let { it.contains("__dalnetorResolve") && it.contains("hello") } }
        // comm.invite "contacts": the system picker opens, and the picked row's first name and number get the invite.
        val picked = Uri.parse("content://com.android.contacts/data/phones/7")
        shadowOf(activity.contentResolver).setCursor(picked, RoboCursor().apply { setColumnNames(listOf("display_name", "data1")); setResults(arrayOf(arrayOf<Any>("Ann Lee", "+15550100"))) })
        assertTrue(JSONObject(bridge.call("comm.invite", JSONObject().put("via", "contacts").toString())).getBoolean("ok"))
        settleUntil(activity) { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_PICK }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        settleUntil(activity) { shadowOf(webView).lastEvaluatedJavascript.orEmpty().let { it.contains("\"phone\":\"+15550100\"") && it.contains("\"name\":\"Ann\"") } }
        assertTrue(JSONObject(bridge.call("widget.set", JSONObject().put("text", "3 notes").toString())).getBoolean("ok"))

        // Closed, it shows on Home, and a tile opens it again.
        click(activity, "vibe-close")
        assertFalse(shows(activity, "vibe.view"))
        AppStateHolders.setScreen(AppMode.Home)
        click(activity, "home-vibe-notes")
        settleUntil(activity) { shows(activity, "vibe.view") }
        click(activity, "vibe-close")
        // A tile's long press opens its menu: its size makes it a widget card, whose menu opens the layout sheet.
        AppStateHolders.setScreen(AppMode.Home)
        ShadowChoreographer.setPaused(true)
        longClick(activity, "home-vibe-notes")
        click(activity, "widget-menu-size")
        ShadowChoreographer.setPaused(false)
        settleUntil(activity) { shows(activity, "home-size") }
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "home-size" }.children[2].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(AccountRequest.M, HomePrefs.parseTileSize("notes"))
        clickText(activity, LocalizedStrings.getLocalizedString("done"))
        ShadowChoreographer.setPaused(true)
        longClick(activity, "widget-notes")
        click(activity, "widget-menu-layout")
        click(activity, "home-custom-done")
        ShadowChoreographer.setPaused(false)

        // Removed from the Store, then brought back with the undo bar.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-installed-notes")
        click(activity, "store-remove")
        settleUntil(activity) { !installed("notes") && shows(activity, "vibe-undo") }
        click(activity, "vibe-undo-restore")
        settleUntil(activity) { installed("notes") && !shows(activity, "vibe-undo") }

        // A link opens its store page, whose "Открыть" opens the vibe.
        DeepLinkParser.enqueueLink(VibeLink("notes"))
        click(activity, "store-take")
        settleUntil(activity) { shows(activity, "vibe.view") }

        // Removed once more from its Home tile and left alone, the undo bar goes by itself (pendingTimeout's 8 s).
        click(activity, "vibe-close")
        AppStateHolders.setScreen(AppMode.Home)
        removeFromHome(activity, "notes")
        settleUntil(activity) { !shows(activity, "vibe-undo") }
        // Taken again from the Store, it shows on Home again.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-row-notes")
        settleUntil(activity) { shows(activity, "vibe.view") }
        click(activity, "vibe-close")
        AppStateHolders.setScreen(AppMode.Home)
        settleUntil(activity) { shows(activity, "widget-notes") }
        // Removed from Home again, it is listed once in "Недавно удалённые", and brought back from there it is on Home.
        removeFromHome(activity, "notes")
        click(activity, "root.me")
        click(activity, "me.deleted")
        settleUntil(activity) { shows(activity, "deleted-back-notes") }
        assertEquals(1, tags(activity).count { it == "deleted-back-notes" })
        click(activity, "deleted-back-notes")
        settleUntil(activity) { installed("notes") && !shows(activity, "deleted-back-notes") && !shows(activity, "vibe-undo") }
        AppStateHolders.setScreen(AppMode.Home)
        settleUntil(activity) { shows(activity, "widget-notes") }
    }

    @Test
    fun aVibeItsAuthorTookOffTheStoreIsRemadeFromItsCard() {
        val activity = start()
        val lu = server.signUp("lu@example.org", "Lu").second
        publish(lu, "diary", "Diary")
        val max = server.signUp("max@example.org", "Max").second
        DalnetorSession.accessToken.value = max
        install(activity, "diary")
        // Its author takes it off the Store; the copy on the phone stays.
        DalnetorSession.accessToken.value = lu
        DalnetorSession.request("PUT", "/api/store/listings/diary", JSONObject().put("visibility", "private"))
        DalnetorSession.accessToken.value = max
        AppStateHolders.setScreen(AppMode.Store)
        settleUntil(activity) { StoreApi.hiddenState.value["diary"] == "author" }
        click(activity, "store-installed-diary")
        click(activity, "store-gone-remix")
        // "Переделать под себя" hands the builder a prompt to remake it.
        val prompt = LocalizedStrings.getLocalizedString("Переделать «{0}» под себя: ", "Diary")
        settleUntil(activity) { nodes(activity).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == prompt } }
        assertTrue(installed("diary"))
    }

    private val permissionNames = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"

    /** The user answers the system's oldest open question ([granted]: allowed); what is not a permission question is left. */
    private fun answerPermissions(activity: Activity, granted: Boolean) {
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        val names = asked.getStringArrayExtra(permissionNames) ?: return
        if (granted) shadowOf(activity.application).grantPermissions(*names)
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(permissionNames, names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) 0 else -1 }))
        ScreenReader.settle()
    }

    @Test
    fun aVibeAsksForTheLocationAndTakesAFile() {
        val activity = start()
        publish(server.signUp("hal@example.org", "Hal").second, "walks", "Walks", "location")
        DalnetorSession.accessToken.value = server.signUp("ivy@example.org", "Ivy").second
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-row-walks")
        settleUntil(activity) { shows(activity, "vibe.view") }
        val webView = vibeWebView(activity)
        val bridge = shadowOf(webView).getJavascriptInterface("Dalnetor") as JsBridge
        // location.get: the system asks for the location; allowed, the page gets the position.
        val gps = shadowOf(activity.getSystemService(LocationManager::class.java)).apply { setProviderEnabled("gps", true) }
        // The system asks one question at a time: the ones asked before this were answered.
        while (shadowOf(activity).peekNextStartedActivityForResult() != null) answerPermissions(activity, false)
        assertTrue(JSONObject(bridge.call("location.get", "{}")).getBoolean("ok"))
        settleUntil(activity) {
            shadowOf(activity).peekNextStartedActivityForResult()?.intent?.getStringArrayExtra(permissionNames).orEmpty().contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
        }
        answerPermissions(activity, true)
        gps.simulateLocation(Location("gps").apply { latitude = 41.7; longitude = 44.8; time = System.currentTimeMillis() })
        settleUntil(activity) { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("41.7") }
        // <input type=file>: the page's chrome client opens the document chooser, and the picked file goes back to the page.
        var chosen: Array<Uri>? = null
        val params = fileChooserParams("text/plain")
        assertTrue(webView.webChromeClient!!.onShowFileChooser(webView, { chosen = it }, params))
        settleUntil(activity) { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_OPEN_DOCUMENT }
        val file = Uri.parse("content://docs/route.txt")
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        settleUntil(activity) { chosen?.toList() == listOf(file) }
    }

    /** What a page's <input type=file accept=[type]> hands its chrome client. */
    private fun fileChooserParams(type: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(type)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    @Test
    fun aVibesPhotoInputOffersTheCameraWhenAllowed() {
        val activity = start()
        publish(server.signUp("hal@example.org", "Hal").second, "album", "Album")
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-row-album")
        settleUntil(activity) { shows(activity, "vibe.view") }
        while (shadowOf(activity).peekNextStartedActivityForResult() != null) answerPermissions(activity, false)
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        // <input type=file accept=image/*>: the image chooser carries the camera's capture intent.
        val webView = vibeWebView(activity)
        assertTrue(webView.webChromeClient!!.onShowFileChooser(webView, {}, fileChooserParams("image/*")))
        settleUntil(activity) { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_CHOOSER }
        val extras = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)
        assertEquals(listOf(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), extras.orEmpty().map { (it as Intent).action })
    }

    @Test
    fun aRenamedTileKeepsItsSpherePageAndAMovedOneMoves() {
        val activity = start()
        val before = OnboardingStore.current()
        publish(server.signUp("ned@example.org", "Ned").second, "water", "Water")
        DalnetorSession.accessToken.value = server.signUp("ola@example.org", "Ola").second
        OnboardingStore.save(OnbState(done = true, contour = Contour(listOf("s3", "s1"), listOf(4, 5), listOf(6, 7), System.currentTimeMillis())))
        install(activity, "water")
        AppStateHolders.setScreen(AppMode.Home)
        // Renamed from its tile's menu (the rename sheet) on its sphere's page, it stays there under the new name.
        homePage(activity, 1)
        settleUntil(activity) { onPage(activity, "home-page-s3", "Water") }
        ShadowChoreographer.setPaused(true)
        longClick(activity, "home-vibe-water")
        click(activity, "widget-menu-rename")
        ShadowChoreographer.setPaused(false)
        type(activity, "vibe.rename.input", "Вода")
        click(activity, "vibe.rename.apply")
        settleUntil(activity) { onPage(activity, "home-page-s3", "Вода") }
        // Moved to another sphere (ActionDispatcher 23), it shows on that sphere's page, still renamed.
        ActionDispatcher(InstalledApps.apps.first { it.id == "water" }, OnboardingData.helper!!.findSphere("s1")!!, mutableStateOf(true), 23).invoke()
        homePage(activity, 2)
        settleUntil(activity) { onPage(activity, "home-page-s1", "Вода") }
        OnboardingStore.save(before)
    }

    /** Turns Home's pager to page [index] (0 is today, then the spheres). */
    private fun homePage(activity: Activity, index: Int) {
        nodes(activity).first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        ScreenReader.settle()
    }

    /** Whether the Home page tagged [page] shows [text]. */
    private fun onPage(activity: Activity, page: String, text: String): Boolean {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag) == page }.flatMap { all(it) }
            .any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    }

    @Test
    fun aTilesPermissionsShowTheVibesPermissionsSheet() {
        val activity = start()
        publish(server.signUp("pia@example.org", "Pia").second, "snap", "Snap", "qr")
        DalnetorSession.accessToken.value = server.signUp("quinn@example.org", "Quinn").second
        install(activity, "snap")
        AppStateHolders.setScreen(AppMode.Home)
        // The tile's "Доступы" shows the vibe's permissions sheet (its camera and who sees the data), not its Store page.
        ShadowChoreographer.setPaused(true)
        longClick(activity, "home-vibe-snap")
        click(activity, "widget-menu-what")
        ShadowChoreographer.setPaused(false)
        settleUntil(activity) { shows(activity, "perm-camera") && LocalizedStrings.getLocalizedString("home.what.who") in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf(LocalizedStrings.getLocalizedString("perm.camera"), LocalizedStrings.getLocalizedString("perm.camera.off"))) && "perm.camera" !in texts(activity))
        assertFalse(shows(activity, "store-take"))
    }

    /** Removes vibe [id] with its Home tile's menu: it leaves the phone and the server, and the undo bar offers it back. */
    private fun removeFromHome(activity: Activity, id: String) {
        ShadowChoreographer.setPaused(true)
        longClick(activity, "widget-$id")
        click(activity, "widget-menu-delete")
        ShadowChoreographer.setPaused(false)
        click(activity, "widget-delete-confirm")
        settleUntil(activity) { !installed(id) && shows(activity, "vibe-undo") }
        // The server no longer counts the account among its takers.
        assertEquals(0, server.storeListings.getValue(id).optJSONArray("installed_by")?.length() ?: 0)
    }

    @Test
    fun aVibeLinkTakenBeforeTheStoreWasShownOpensAtTheFirstTap() {
        // A cold start from the link, signed in: the Store tab was never shown in this process.
        StoreApi::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, null)
        StoreCache.appContext = null
        publish(server.signUp("fay@example.org", "Fay").second, "habits", "Habits")
        DalnetorSession.app = RuntimeEnvironment.getApplication()
        DalnetorSession.prefs().edit().putString("session", server.signUp("gus@example.org", "Gus").second).commit()
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("dalnetor://v/habits")))
        click(activity, "store-take")
        settleUntil(activity) { shows(activity, "vibe.view") }
        assertTrue(installed("habits"))
    }

    @Test
    fun pushWithParametersOpensTheVibe() {
        val activity = start()
        publish(server.signUp("cat@example.org", "Cat").second, "tasks", "Tasks")
        install(activity, "tasks")
        controller!!.newIntent(Intent(Intent.ACTION_MAIN).putExtra("vibe", "tasks").putExtra("kind", "open").putExtra("list", "home"))
        settleUntil(activity) { shows(activity, "vibe.view") }
        val webView = vibeWebView(activity)
        assertEquals(mapOf("kind" to "open", "list" to "home"), (shadowOf(webView).getJavascriptInterface("Dalnetor") as JsBridge).tokens)
    }

    @Test
    fun fixRequestSentFromTheVibeMenuReachesItsAuthor() {
        val activity = start()
        val ann = server.signUp("dan@example.org", "Dan").second
        // Dan's vibe is built from a draft (its own id), which "Поправить" opens.
        DalnetorSession.accessToken.value = ann
        val built = ApiClient.request("POST", "drafts", JSONObject().put("prompt", "mood diary"))
        ApiClient.request("POST", "drafts/" + built.getString("id") + "/publish", JSONObject().put("version", 1))
        val diary = built.getString("vibe_id")
        DalnetorSession.request("PUT", "/api/store/listings/$diary", JSONObject().put("visibility", "public"))
        val bob = server.signUp("eve@example.org", "Eve").second
        DalnetorSession.accessToken.value = bob
        install(activity, diary)

        // Eve opens the vibe and asks its author for a fix from its menu.
        VibeWebSupport.open(diary)
        // While the menu (a popup, which asks for a frame after each frame) shows, frames come only at vsync times.
        ShadowChoreographer.setPaused(true)
        click(activity, "vibe-more")
        click(activity, "vibe-fix")
        ShadowChoreographer.setPaused(false)
        type(activity, "vibe-fix-text", "Dates are wrong")
        settleUntil(activity) { FixRequestStore.fixLock[diary] != null }
        click(activity, "vibe-fix-send")
        settleUntil(activity) { shows(activity, "vibe-fix-sent") }
        click(activity, "vibe-fix-done")
        click(activity, "vibe-close")

        // Dan: the Store counts it and lists it; a fix_request push shows it.
        DalnetorSession.accessToken.value = ann
        FixRequestStore.reload()
        settleUntil(activity) { FixRequestStore.newFixCount.value == 1 }
        val id = FixRequestStore.fixRequests.value.single().id
        AppStateHolders.setScreen(AppMode.Store)
        clickText(activity, "Запросы правок")
        click(activity, "fix-row-$id")
        settleUntil(activity) { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Dates are wrong" } } }
        click(activity, "fix-request-close")
        controller!!.newIntent(Intent(Intent.ACTION_MAIN).putExtra("kind", "fix_request").putExtra("request", id))
        settleUntil(activity) { shows(activity, "fix-request-text") }

        // "Поправить": the requests leave, the builder opens the vibe's draft.
        click(activity, "fix-request-accept")
        settleUntil(activity) { !shows(activity, "fix-requests") && shows(activity, "builder-publish") && "Mood diary" in texts(activity) }
    }

    @Test
    fun aFixItsAuthorPutOnThePhoneReadsFixedAndOpensForItsSender() {
        val activity = start()
        val fay = server.signUp("fix@example.org", "Fix").second
        DalnetorSession.accessToken.value = fay
        val built = ApiClient.request("POST", "drafts", JSONObject().put("prompt", "sleep diary"))
        ApiClient.request("POST", "drafts/" + built.getString("id") + "/publish", JSONObject().put("version", 1))
        val diary = built.getString("vibe_id")
        DalnetorSession.request("PUT", "/api/store/listings/$diary", JSONObject().put("visibility", "public"))
        // Gil asked for a fix, as the vibe's menu sends it; its author took it into work ("Поправить") and put the vibe on the phone again.
        val gil = server.signUp("gil@example.org", "Gil").second
        DalnetorSession.accessToken.value = gil
        val id = ApiClient.request("POST", "fixes", JSONObject().put("vibe_id", diary).put("text", "Too dark")).getJSONObject("request").getString("id")
        DalnetorSession.accessToken.value = fay
        ApiClient.request("POST", "fixes/$id/accept", JSONObject().put("mode", "as_is").put("text", ""))
        ApiClient.request("POST", "drafts/" + built.getString("id") + "/publish", JSONObject().put("version", 1))

        // Gil, who has the vibe: his request reads fixed, and "Открыть" opens the vibe.
        DalnetorSession.accessToken.value = gil
        install(activity, diary)
        FixRequestStore.reload()
        settleUntil(activity) { FixRequestStore.pendingFixRequests.value.any { it.id == id && it.status == "done" } }
        controller!!.newIntent(Intent(Intent.ACTION_MAIN).putExtra("kind", "fix_request").putExtra("request", id))
        settleUntil(activity) { texts(activity).any { it.endsWith("Поправлено") } }
        click(activity, "fix-request-open")
        settleUntil(activity) { shows(activity, "vibe.view") }
    }

    @Test
    fun storeShowsSpheresGlyphsAuthorsAndTheStudiosStats() {
        val activity = start()
        val (fay, fayToken) = server.signUp("fay@example.org", "Fay")
        publish(fayToken, "cards", "Cards")
        for (i in 1..6) publish(fayToken, "more$i", "More $i")
        DalnetorSession.accessToken.value = server.signUp("gus@example.org", "Gus").second

        // Gus: the sphere chips read their names, the icons draw glyphs, a tap on the author opens their page.
        AppStateHolders.setScreen(AppMode.Store)
        settleUntil(activity) { shows(activity, "store-row-cards") }
        val texts = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), "Work" in texts && "star" !in texts && texts.none { it.matches(Regex("s\\d")) })
        // Scrolled to its end, the list (its rows, their "Взять", the build button under them) stays clear of the avatar over the tab bar.
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "store" }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
        fun bounds(tag: String) = nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag).orEmpty().startsWith(tag) }.map { it.boundsInRoot }
        settleUntil(activity) { frame(activity); bounds("store-build").single().height > 0 }
        assertTrue(bounds("store-").all { it.bottom <= bounds("root.me").single().top })
        click(activity, "store-row-cards")
        settleUntil(activity) { installed("cards") }
        click(activity, "vibe-close")
        DeepLinkParser.enqueueLink(VibeLink("cards"))
        click(activity, "store-author")
        assertEquals(CreatorLink(fay.sub), DeepLinkParser.pendingLinks.last())
        DeepLinkParser.pendingLinks.clear()

        // Fay: her store profile lists it; its studio counts the install.
        DalnetorSession.accessToken.value = fayToken
        click(activity, "store-profile")
        settleUntil(activity) { texts(activity).any { it.startsWith("1 установка · ") } }
        click(activity, "me.listing.cards")
        settleUntil(activity) { shows(activity, "studio-period.0") }
        settleUntil(activity) { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Открыли лендинг" } } }
        val shown = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(shown.toString(), "1" in shown && "Поставили" in shown)
    }

    @Test
    fun aVibeSharedToTheStoreIsCheckedForPersonalDataAndGoesOutAsACleanCopy() {
        val activity = start()
        DalnetorSession.accessToken.value = server.signUp("hal@example.org", "Hal").second
        val manifest = JSONObject().put("id", "contacts").put("name", "Contacts").put("version", "1.0.0").put("mode", "app").put("entry", "index.html")
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "contacts").put("manifest", manifest)
            .put("files", JSONObject().put("index.html", "<html><body>Звоните: +7 999 123-45-67</body></html>")))
        DalnetorSession.request("PUT", "/api/store/listings/contacts", JSONObject().put("visibility", "private"))

        // The studio's share: the Store choice opens the check; it finds the phone and offers a clean copy and names.
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-profile")
        click(activity, "me.listing.contacts")
        click(activity, "studio-share")
        click(activity, "share-visibility-public")
        settleUntil(activity) { shows(activity, "share.copy") }
        assertTrue(texts(activity).toString(), texts(activity).any { it.startsWith("Телефон: +7 999 123-45-67") })
        assertEquals("private", server.storeListings["contacts"]!!.optString("visibility"))
        clickText(activity, "Идеи названий")
        click(activity, "share.idea.0")
        click(activity, "share.recheck")
        click(activity, "share.copy")
        settleUntil(activity) { server.storeListings["contacts"]!!.optString("visibility") == "public" && !shows(activity, "share.sheet") }
        val listing = server.storeListings["contacts"]!!
        assertEquals("Contacts на каждый день", listing.optString("name"))
        assertTrue(listing.toString(), "999" !in listing.getJSONObject("files").optString("index.html"))
    }

    @Test
    fun theStudioReadsTheStoreOnceItsVibeIsSharedThere() {
        val activity = start()
        publish(server.signUp("uma@example.org", "Uma").second, "plain", "Plain")
        DalnetorSession.request("PUT", "/api/store/listings/plain", JSONObject().put("visibility", "private"))
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-profile")
        click(activity, "me.listing.plain")
        settleUntil(activity) { "Только у вас" in studioVisibility(activity) }
        click(activity, "studio-share")
        click(activity, "share-visibility-public")
        click(activity, "share.send")
        click(activity, "share-done")
        settleUntil(activity) { "В Store — видят все" in studioVisibility(activity) }
        // Withdrawn and shared again, the studio reads the share again, with "Снять".
        click(activity, "studio-withdraw")
        click(activity, "studio-withdraw-confirm")
        settleUntil(activity) { "Только у вас" in studioVisibility(activity) }
        click(activity, "studio-share")
        click(activity, "share-visibility-public")
        click(activity, "share.send")
        click(activity, "share-done")
        settleUntil(activity) { "В Store — видят все" in studioVisibility(activity) && shows(activity, "studio-withdraw") }
    }

    private fun studioVisibility(activity: Activity) = nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag) == "studio-visibility" }
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun signedOutStoreProfileOffersTheSignIn() {
        val activity = start()
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-profile")
        click(activity, "me.login-card")
        assertTrue(DalnetorAccount.authRequested.value)
        DalnetorAccount.authRequested.value = false
    }

    /** The clickable node tagged [tag] (or in it), or null when it is not clickable now. */
    private fun clickableNode(activity: Activity, tag: String): SemanticsNode? {
        fun clickable(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        return nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }?.let { clickable(it) }
    }

    @Test
    fun builderBuildsAVibeFromAPromptAndPutsItOnThePhone() {
        val activity = start()
        DalnetorSession.accessToken.value = server.signUp("hal@example.org", "Hal").second
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-build")

        // A too-short prompt leaves "Собрать прототип" off.
        type(activity, "builder-prompt", "ab")
        settleUntil(activity) { shows(activity, "builder-start") }
        assertEquals(null, clickableNode(activity, "builder-start"))

        type(activity, "builder-prompt", "water habit tracker")
        // The build hint for the prompt shows on the setup row, whose tap opens the brain sheet.
        settleUntil(activity) { texts(activity).any { it.contains("советует: Среднячок · Быстро") } }
        click(activity, "builder-setup")
        click(activity, "brain-level.genius")
        settleUntil(activity) { texts(activity).any { it.startsWith("Сборка: Гений") } && !shows(activity, "brain-level.genius") }
        click(activity, "builder-start")
        settleUntil(activity) { shows(activity, "builder-publish") }
        click(activity, "builder-publish")
        settleUntil(activity) { InstalledApps.apps.any { it.name == "Water habit tracker" } && shows(activity, "builder-done-telegram") }
    }

    private fun texts(activity: Activity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun agentGetsItsTokenAndABuiltVibeGoesToTelegram() {
        val activity = start()
        DalnetorSession.accessToken.value = server.signUp("ida@example.org", "Ida").second
        AppStateHolders.setScreen(AppMode.Store)
        click(activity, "store-build")
        click(activity, "builder-agents")
        click(activity, "me.agents.issue")
        settleUntil(activity) { texts(activity).any { it.startsWith("claude mcp add") && it.contains("Bearer dlt_") } }
        click(activity, "builder-close")

        // A draft handed to the builder opens it; once on the phone, its bot goes to Telegram.
        val draft = ApiClient.request("POST", "drafts", JSONObject().put("prompt", "daily step counter")).getString("id")
        AppState.stateFlow.value = draft
        click(activity, "builder-publish")
        click(activity, "builder-done-telegram")
        click(activity, "telegram-publish")
        settleUntil(activity) { texts(activity).any { it.contains("t.me/") } && shows(activity, "telegram-qr") }
    }

    @Test
    fun theBotsLinksAreCopiedFromTheTelegramSheet() {
        val activity = start()
        DalnetorSession.accessToken.value = server.signUp("ivy@example.org", "Ivy").second
        val draft = ApiClient.request("POST", "drafts", JSONObject().put("prompt", "daily water log")).getString("id")
        AppState.stateFlow.value = draft
        click(activity, "builder-publish")
        click(activity, "builder-done-telegram")
        click(activity, "telegram-publish")
        // The second link sends the vibe's card; its row copies it and says so.
        click(activity, "telegram-card-link")
        val clip = activity.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString()
        assertTrue(clip, clip.startsWith("https://t.me/") && clip.endsWith("?startapp"))
        settleUntil(activity) { texts(activity).contains(LocalizedStrings.getLocalizedString("Скопировано")) }
    }

    @Test
    fun remixOpensTheRemixInTheBuilder() {
        val activity = start()
        publish(server.signUp("jo@example.org", "Jo").second, "quiz", "Quiz")
        DalnetorSession.accessToken.value = server.signUp("kim@example.org", "Kim").second
        DeepLinkParser.enqueueLink(VibeLink("quiz"))
        click(activity, "store-remix")
        settleUntil(activity) { shows(activity, "builder-publish") && "Quiz" in texts(activity) }
    }
}
