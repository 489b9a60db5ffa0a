package it.dalnetor.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.AppStateHolders
import app.ui2.AppMode
import androidx.compose.ui.text.AnnotatedString
import app.invite.DalnetorSession
import app.family.ui.ApiClient
import app.onboarding.AppLanguage
import app.onboarding.LifeMapAnswers
import app.onboarding.LifeMapSync
import app.onboarding.SettingsRouteTarget
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.home.ItemKind
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.onboarding.Contour
import app.ui.VibeUndo
import androidx.compose.ui.state.ToggleableState
import org.robolectric.shadows.ShadowChoreographer
import app.ui.LocalizedStrings
import app.paywall.WalletRepository
import app.tour.TourManager
import app.ui3.InstalledApps
import app.update.AppUpdater
import app.update.DownloadState
import android.content.pm.PackageInstaller
import it.dalnetor.app.update.InstallResult
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.RuntimeEnvironment
import standin.backend.SettingsRoutes
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import app.ui2.GradientColors
import androidx.compose.ui.graphics.toArgb
import standin.backend.BackendServer

/** Jobs 23-25 from the start: settings and "me", the money screen, the self-update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsStartTest {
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
        // The clients keep the address they read at first use: they are pointed at this server.
        DalnetorSession.baseUrl = server.url
        ApiClient.baseUrl = server.url
        WalletRepository.baseUrl = server.url
        AppUpdater.baseUrl = server.url
        AppStateHolders.pageState.value = null
        DalnetorSession.accessToken.value = null
        ProfileSync.isActive = false
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        // State written after the last settle would leave Compose's apply notice queued when the
        // looper is reset, and later tests would not recompose.
        DalnetorAccount.profile.value = null
        AppStateHolders.pageState.value = null
        AppUpdater.showDialog.value = false
        ScreenReader.settle()
    }

    /** Starts the app signed in as a new account (with the life map [map] saved before); its sub. */
    private fun startSignedIn(email: String, map: LifeMapAnswers? = null): String {
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // Past its onboarding (a late write of an earlier test's start can't bring it back).
        OnboardingStore.state.value = OnboardingStore.current().copy(done = true, map = map, mapSyncedAt = null, mapOwner = null)
        // The builder's tips were seen before: their popup asks for frames without end under Robolectric.
        TourManager.preferences.edit().putBoolean("tip.builder.voice", true).putBoolean("tip.builder.brain", true).apply()
        ScreenReader.settle()
        val (account, token) = server.signUp(email, "Ann")
        DalnetorSession.accessToken.value = token
        DalnetorAccount.profile.value = DalnetorAccount.Profile(account.sub, "Ann", email)
        ScreenReader.settle()
        return account.sub
    }

    /** Every window's root view: the activity, its sheets and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.toList()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The Compose nodes of all windows, after a frame was drawn in each. */
    private fun semantics(): List<SemanticsNode> {
        for (root in roots()) if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        return roots().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun tags() = semantics().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }
    private fun texts() = semantics().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Runs [count] main-looper tasks. While a dropdown menu is open its popup asks for frames
     * without end under Robolectric, so the looper never idles: this steps it a bounded number of times.
     */
    private fun step(count: Int = 400) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(count) { if (!looper.isIdle || looper.nextScheduledTaskTime != Duration.ZERO) looper.runOneTask() }
    }

    /** Clicks a dropdown menu's row or item: the looper is stepped, not idled. */
    private fun menuClick(tag: String) {
        repeat(20) { if (!tags().contains(tag)) step() }
        val node = semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        nodes(node).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    private fun click(tag: String) {
        settleUntil { tags().contains(tag) }
        // The tagged node, or the first node under it that takes a click.
        val node = semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        nodes(node).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun clickText(text: String) {
        settleUntil { texts().contains(text) }
        val node = semantics().first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** Settles the main looper until [done] holds (at most 15 s of real time): the app's requests run on other threads. */
    private fun settleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100) }
        assertTrue(texts().toString() + tags(), done())
    }

    @Test
    fun settingsShowTheProfileAndSendTheChosenLanguageToTheServer() {
        val sub = startSignedIn("ann@example.org", LifeMapAnswers(closed = listOf("s1")))
        click("root.me")
        settleUntil { texts().containsAll(listOf("Ann", "ann@example.org", "Тема")) }
        // The saved life map goes to the stand-in under a device of this account.
        settleUntil { OnboardingStore.current().mapSyncedAt != null && server.lifeMaps.maps(sub).size == 1 }
        assertTrue(tags().containsAll(listOf("me.avatar", "me-list", "me.hidden", "me.deleted", "me.connections")))
        // The footer names the manifest's version, the one the update check compares against.
        assertTrue(texts().contains("Vibe do 1.0"))
        // The profile is synced first; from then on a change goes to the server.
        settleUntil { ProfileSync.isActive }
        menuClick("me.lang")
        menuClick("me.lang.en")
        step(2000)
        assertEquals("en", AppLanguage.currentLanguage())
        settleUntil { server.settings.profile(sub).optString("lang") == "en" }
        // Connections: the phone calendar's row opens its sources and access switches.
        click("me.connections")
        click("connections.calendar")
        settleUntil { tags().containsAll(listOf("calendar.layer", "calendar.allow-busy", "calendar.allow-add")) }
        // The life map: the spheres of the map the onboarding saved, with their scores.
        click("me.lifemap")
        val closed = LocalizedStrings.pickLocalizedValue(OnboardingData.helper!!.findSphere("s1")!!.name) + " · " + LocalizedStrings.getLocalizedString("home.closed")
        settleUntil { tags().contains("me.map.sheet") && texts().contains(closed) }
        OnboardingStore.state.value = OnboardingStore.current().copy(map = null)
    }

    @Test
    fun theLifeMapSheetDeletesTheMapAfterAsking() {
        val sub = startSignedIn("lea@example.org", LifeMapAnswers(closed = listOf("s1")))
        click("root.me")
        settleUntil { OnboardingStore.current().mapSyncedAt != null && server.lifeMaps.maps(sub).size == 1 }
        click("me.lifemap")
        click("me-map-delete")
        click("me-map-delete-yes")
        // Gone at the stand-in, then here: the sheet has no map and no delete link.
        settleUntil { server.lifeMaps.maps(sub).isEmpty() && OnboardingStore.current().map == null }
        settleUntil { texts().contains(LocalizedStrings.getLocalizedString("me.map.none")) && !tags().contains("me-map-delete") }
    }

    @Test
    fun theCompanionSheetShowsThePersonaAndSavesAPickedVoice() {
        startSignedIn("mia@example.org")
        OnboardingStore.state.value = OnboardingStore.current().copy(customName = "Мира", voice = "soft")
        click("root.me")
        click("me.companion")
        settleUntil { tags().containsAll(listOf("companion.voice.soft", "companion.voice.calm")) && texts().contains("Мира") }
        click("companion.voice.calm")
        assertEquals("calm", OnboardingStore.current().voice)
        settleUntil { semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == "companion.voice.calm" }.let { n -> nodes(n).any { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On } } }
    }

    /** As [clickText], in the window drawn last: a dialog's button, whose text the page under it may show too. */
    private fun clickInDialog(text: String) {
        settleUntil { texts().contains(text) }
        val node = semantics().last { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    /** The app is closed and opened again (signed in: the session kept as sign-in keeps it); returns once the profile sync of its start has ended. */
    private fun reopen() {
        DalnetorSession.prefs().edit().putString("session", DalnetorSession.accessToken.value).commit()
        controller?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val outcome = AtomicReference<ProfileSync.Outcome>()
        ProfileSync.sync { outcome.set(it) }
        settleUntil { outcome.get() != null }
        assertTrue(outcome.get() != ProfileSync.Outcome.Offline)
        ScreenReader.settle()
    }

    /** The app as another phone of [email]'s account: this device's life map and profile sync start empty, and it signs in. */
    private fun signInOnAnotherPhone(email: String) {
        controller?.pause()?.stop()?.destroy()
        LifeMapSync.prefs.edit().clear().commit()
        ProfileSync.preferences().edit().clear().commit()
        // No account and no session here yet.
        DalnetorAccount.signOut()
        ProfileSync.isActive = false
        // Past its onboarding, where "take it again" leads to the settings.
        OnboardingStore.state.value = OnboardingStore.current().copy(done = true)
        startSignedIn(email)
    }

    @Test
    fun aPhoneWithoutTheMapOfItsAccountIsToldOnce() {
        // The first phone made its map; signed in, the map is kept under its device of the account.
        val sub = startSignedIn("fay@example.org", LifeMapAnswers(closed = listOf("s1")))
        settleUntil { OnboardingStore.current().mapSyncedAt != null && server.lifeMaps.maps(sub).size == 1 && ProfileSync.isActive }
        val title = LocalizedStrings.getLocalizedString("profile.maplost.title")
        assertFalse(texts().contains(title))
        // A second phone signs in without a map: asked once; "Later" closes it.
        signInOnAnotherPhone("fay@example.org")
        settleUntil { texts().containsAll(listOf(title, LocalizedStrings.getLocalizedString("profile.maplost.body"))) }
        clickInDialog(LocalizedStrings.getLocalizedString("acc.later"))
        settleUntil { !texts().contains(title) }
        reopen()
        assertFalse(texts().contains(title))
        // A third phone: "Take it again" closes it and opens the settings, where the map is taken.
        signInOnAnotherPhone("fay@example.org")
        clickInDialog(LocalizedStrings.getLocalizedString("profile.maplost.again"))
        settleUntil { !texts().contains(title) && AppStateHolders.pageState.value == SettingsRouteTarget }
        reopen()
        assertFalse(texts().contains(title))
    }

    /** The account's other phone renames the companion to [name] after this phone's change: its upload of the profile. */
    private fun renameOnTheOtherPhone(email: String, name: String) {
        val conn = URL(server.url + "/api/dalnetor/profile").openConnection() as HttpURLConnection
        conn.requestMethod = "PUT"
        conn.doOutput = true
        conn.setRequestProperty("Authorization", "Bearer " + server.signUp(email, "Ann").second)
        val at = ProfileSync.localTimestamp(ProfileSync.Group.Companion) + 1
        conn.outputStream.use { it.write(JSONObject().put("fields", JSONObject().put("custom_name", name)).put("at", JSONObject().put("custom_name", at)).toString().toByteArray()) }
        assertEquals(200, conn.responseCode)
    }

    @Test
    fun aCompanionRenamedOnTwoPhonesAsksWhichToKeep() {
        val sub = startSignedIn("gus@example.org")
        settleUntil { ProfileSync.isActive }
        val title = LocalizedStrings.getLocalizedString("profile.conflict.title")
        // This phone renames its companion (the change goes up), the other phone later: the next sync asks.
        OnboardingStore.update { it.copy(customName = "Ника") }
        settleUntil { server.settings.profile(sub).optString("custom_name") == "Ника" }
        renameOnTheOtherPhone("gus@example.org", "Мира")
        reopen()
        settleUntil { texts().containsAll(listOf(title, "Мира", "Ника")) }
        // The server's is taken, and holds after the next sync.
        clickInDialog("Мира")
        settleUntil { !texts().contains(title) && OnboardingStore.current().customName == "Мира" }
        reopen()
        assertFalse(texts().contains(title))
        assertEquals("Мира", OnboardingStore.current().customName)
        // Again on both; this time this phone's is kept and goes to the server.
        OnboardingStore.update { it.copy(customName = "Ника") }
        settleUntil { server.settings.profile(sub).optString("custom_name") == "Ника" }
        renameOnTheOtherPhone("gus@example.org", "Лада")
        reopen()
        settleUntil { texts().containsAll(listOf(title, "Лада", "Ника")) }
        clickInDialog("Ника")
        settleUntil { !texts().contains(title) && server.settings.profile(sub).optString("custom_name") == "Ника" }
        reopen()
        assertFalse(texts().contains(title))
        assertEquals("Ника", OnboardingStore.current().customName)
    }

    @Test
    @Config(qualifiers = "night")
    fun theThemeFollowsTheSystem() {
        startSignedIn("eve@example.org")
        click("root.me")
        // The settings page's theme is the system's: at night the page is drawn dark.
        settleUntil { texts().containsAll(listOf(LocalizedStrings.getLocalizedString("Тема"), LocalizedStrings.getLocalizedString("Как в системе"))) }
        val root = controller!!.get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // A corner below the glow at the page's top.
        assertEquals(GradientColors.dark.background.toArgb(), bitmap.getPixel(root.width - 2, root.height - 2))
    }

    @Test
    fun hiddenAndDeletedAppsComeBackFromSettings() {
        val sub = startSignedIn("cat@example.org")
        val manifest = JSONObject().put("id", "memo").put("name", "Memo").put("icon", "glyph:star").put("version", "1.0.0").put("sphere", "s3").put("entry", "index.html")
        InstalledApps.install(JSONObject(manifest.toString()).put("id", "todo").put("name", "Todo").toString(), linkedMapOf("index.html" to "<html></html>"))
        InstalledApps.install(manifest.toString(), linkedMapOf("index.html" to "<html></html>"))
        // Hidden with its tile sheet's switch, which shows it on Home though the contour lacks its sphere, its
        // tile leaves Home; the sheet does not pass to the tile after it.
        OnboardingStore.state.value = OnboardingStore.current().copy(contour = Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), 1L))
        ShadowChoreographer.setPaused(true)
        settleUntil { tags().contains("home-vibe-memo") }
        // The profile synced at sign-in, a change to Home goes to the server without the settings page.
        settleUntil { ProfileSync.isActive }
        semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == "home-vibe-memo" }.config[SemanticsActions.OnLongClick].action!!.invoke()
        click("widget-menu-size")
        ShadowChoreographer.setPaused(false)
        settleUntil { tags().contains("home-size") }
        val sheet = semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == "home-size" }.let { generateSequence(it) { n -> n.parent }.last() }
        val switch = nodes(sheet).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        assertEquals(ToggleableState.On, switch.config[SemanticsProperties.ToggleableState])
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        settleUntil { !tags().contains("home-vibe-memo") }
        settleUntil { server.settings.profile(sub).has("home") }
        assertTrue("todo" !in InstalledApps.hiddenSet && !texts().contains(LocalizedStrings.getLocalizedString("home.editTitle", "name" to "Todo")))
        OnboardingStore.state.value = OnboardingStore.current().copy(contour = null)
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "notes").put("manifest", JSONObject(manifest.toString()).put("id", "notes").put("name", "Notes")))

        click("root.me")
        click("me.hidden")
        click("hidden-back-memo")
        assertTrue("memo" !in InstalledApps.hiddenSet)
        step()
        ScreenReader.settle()
        // Removed as a tile's menu removes it, it is offered back by the undo bar and in the settings.
        VibeUndo.delete(VibeDeleteRequest("notes", "Notes", ItemKind.OWN))
        settleUntil { RestoreSupport.busyState.value != null }
        click("me.deleted")
        click("deleted-back-notes")
        settleUntil { (0 until server.items(sub, "/api/vibes").length()).any { server.items(sub, "/api/vibes").getJSONObject(it).optString("id") == "notes" } }
        settleUntil { !tags().contains("deleted-back-notes") }
        // Restored from the settings, its undo bar goes too.
        assertEquals(null, RestoreSupport.busyState.value)
        // Restored, it is back on the phone too.
        settleUntil { InstalledApps.apps.any { it.id == "notes" } }
    }

    @Test
    fun agentsOfMeAreConnectedAndRevoked() {
        startSignedIn("eve@example.org")
        click("root.me")
        click("me.agents")
        // Connected as the builder connects; the token is listed with its revoke.
        click("me.agents.issue")
        settleUntil { texts().any { it.startsWith("claude mcp add") } && tags().contains("me.agents.token") }
        click("me.agents.revoke")
        settleUntil { !tags().contains("me.agents.token") && tags().contains("me.agents.issue") }
        assertEquals(0, DalnetorSession.request("GET", "/api/vibes/agent-tokens", null).getJSONArray("tokens").length())
        // The sheet reloads its list after the revoke: it lands here, not in the next case (whose screen would not redraw).
        repeat(5) { Thread.sleep(100); ScreenReader.settle() }
    }

    @Test
    fun aDraftOfMeOpensInTheBuilder() {
        startSignedIn("fay@example.org")
        DalnetorSession.request("POST", "/api/vibes/drafts", JSONObject().put("prompt", "morning pages"))
        click("root.me")
        click("me.drafts")
        // A tap on the draft closes the sheet and opens the draft in the builder.
        click("me.draft")
        settleUntil { tags().contains("builder-publish") && !tags().contains("me.drafts.sheet") }
    }

    @Test
    fun paywallMetInTheBuilderWhenTheFreeBuildsRunOut() {
        startSignedIn("dan@example.org")
        // The account's free builds were used before: the three the paywall names, on an earlier draft.
        val earlier = DalnetorSession.request("POST", "/api/vibes/drafts", JSONObject().put("prompt", "an earlier vibe")).getString("id")
        repeat(3) { DalnetorSession.request("POST", "/api/vibes/drafts/$earlier/publish", JSONObject().put("version", 1)) }
        AppStateHolders.setScreen(AppMode.Store)
        click("store-build")
        settleUntil { tags().contains("builder-prompt") }
        val field = nodes(semantics().first { it.config.getOrNull(SemanticsProperties.TestTag) == "builder-prompt" })
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("water habit tracker"))
        settleUntil { semantics().filter { it.config.getOrNull(SemanticsProperties.TestTag) == "builder-start" }.any { n -> nodes(n).any { it.config.getOrNull(SemanticsActions.OnClick) != null } } }
        click("builder-start")
        click("builder-publish")
        // The wallet of the stand-in has no builds: the paywall only lets the user go.
        settleUntil { tags().containsAll(listOf("paywall", "paywall.ok")) }
        click("paywall.ok")
        settleUntil { !tags().contains("paywall") }
    }

    @Test
    fun signOutTakesTheAccountsFixRequestsAlong() {
        // Gil asked Fox for a fix of her vibe.
        val fox = server.signUp("fox@example.org", "Ann").first
        server.add(fox.sub, "/api/vibes", JSONObject().put("id", "memo").put("manifest", JSONObject().put("id", "memo").put("name", "Memo")))
        DalnetorSession.accessToken.value = server.signUp("gil@example.org", "Gil").second
        DalnetorSession.request("POST", "/api/vibes/fixes", JSONObject().put("vibe_id", "memo").put("text", "Typo"))
        startSignedIn("fox@example.org")
        // Back in the app, "me" counts the new request.
        controller!!.pause().resume()
        click("root.me")
        settleUntil { tags().contains("me.fixes") }
        click("me.signout")
        click("me.signout.yes")
        settleUntil { tags().contains("me.signin") }
        assertTrue(!tags().contains("me.fixes"))
    }

    @Test
    fun moneyScreenShowsTheWalletOfTheStandIn() {
        startSignedIn("bob@example.org")
        click("root.me")
        click("me.money")
        settleUntil { WalletRepository.walletState.value != null && texts().contains("30") && tags().contains("money.plus") }
        assertTrue(texts().containsAll(listOf("Деньги", "Не включён")))
        // The free builds the paywall names, counted by the stand-in.
        settleUntil { texts().contains(LocalizedStrings.getLocalizedString("{0} из {1} бесплатных", 3, 3)) }
        assertEquals(0, WalletRepository.walletState.value!!.buildsLeft)
    }

    /** The stand-in offers build 5 of [apk], saying its checksum is [sha256]; the app starts fresh and its resume asks. */
    private fun offerUpdate(apk: ByteArray, sha256: String) {
        server.settings.release = SettingsRoutes.Release("2.0", 5, "\u2022 Faster", apk, sha256)
        AppUpdater.state = DownloadState.Idle
        AppUpdater.releaseState.value = null
        AppUpdater.showDialog.value = false
        AppUpdater.lastCheckTime = 0L
        AppUpdater.context = null
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(false)
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        settleUntil { AppUpdater.release?.build == 5L && tags().contains("update.sheet") && texts().contains("Faster") }
    }

    /** Android's "allow installs from this source" was switched on and the user came back. */
    private fun allowInstallsAndResume() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        controller!!.pause().resume()
        step()
    }

    /** As [settleUntil], stepping the looper: while installing, the sheet's bar asks for frames without end. */
    private fun stepUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); step() }
        assertTrue(texts().toString() + tags(), done())
    }

    @Test
    fun updateOfferedOnResumeIsCheckedAndInstalled() {
        val apk = "the next build".toByteArray()
        offerUpdate(apk, SettingsRoutes.sha256("another build".toByteArray()))
        // "Update" of the update sheet: the download does not match its checksum.
        click("update.go")
        settleUntil { texts().contains("Не удалось скачать обновление. Проверьте интернет и повторите.") }
        assertEquals(DownloadState.Failed, AppUpdater.state)

        // The stand-in now offers the build with its own checksum; "Try again".
        server.settings.release = SettingsRoutes.Release("2.0", 5, "", apk)
        AppUpdater.lastCheckTime = 0L
        controller!!.pause().resume()
        settleUntil { AppUpdater.release?.sha256 == SettingsRoutes.sha256(apk) }
        clickText(LocalizedStrings.getLocalizedString("Повторить"))
        // Verified, it asks for the install permission first.
        settleUntil { texts().contains(LocalizedStrings.getLocalizedString("Разрешить установку")) }
        allowInstallsAndResume()
        stepUntil { AppUpdater.state == DownloadState.Installing && AppUpdater.failCode >= 0 }
        // The system installer reports the session's success to InstallResult.
        val context = RuntimeEnvironment.getApplication()
        InstallResult().onReceive(context, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
            .putExtra(PackageInstaller.EXTRA_SESSION_ID, AppUpdater.failCode))
        assertEquals(DownloadState.Offer, AppUpdater.state)
        stepUntil { !tags().contains("update.sheet") }
    }

    @Test
    fun anInstallThatThrowsShowsWhy() {
        val apk = "the next build".toByteArray()
        offerUpdate(apk, SettingsRoutes.sha256(apk))
        click("update.go")
        settleUntil { AppUpdater.state == DownloadState.NeedPermission }
        // The downloaded file is gone when the installer is handed it.
        File(RuntimeEnvironment.getApplication().cacheDir, "update.apk").delete()
        allowInstallsAndResume()
        stepUntil { texts().any { it.startsWith(LocalizedStrings.getLocalizedString("Не удалось установить: {0}", "")) } && tags().contains("update.sheet") }
        assertEquals(DownloadState.Failed, AppUpdater.state)
    }
}
