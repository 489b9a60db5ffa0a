package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.invite.InviteHandler
import app.invite.SubscriptionCache
import app.onboarding.OnboardingStore
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui2.AppMode
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.NativeDirectChatScreenStore
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer

/** Issue 6: MainActivity starts and shows the root; tabs, links, intents and saved state through it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityStartTest {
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

    /** The app keeps its state in process-wide holders: each test starts from an empty one and ends its activity. */
    @Before
    fun clearHolders() {
        Standin.resumeUiDispatcher()
        Standin.pointClientsAt(server.url)
        AppStateHolders.screenState.value = null
        DeepLinkParser.pendingLinks.clear()
        InviteHandler.pendingCode = null
        InviteHandler.messageFlow.value = null
        DalnetorSession.accessToken.value = null
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }

    @Test
    fun startsOnTheHomeTab() {
        val activity = start().get()
        assertTrue(ScreenReader.tags(activity).contains("screen.home"))
        assertTrue(ScreenReader.tags(activity).containsAll(listOf("tab.0", "tab.1", "tab.2", "tab.3")))
    }

    @Test
    fun setScreenShowsThatTab() {
        val activity = start().get()
        for (mode in listOf(AppMode.We, AppMode.Lira, AppMode.Store)) {
            AppStateHolders.setScreen(mode)
            ScreenReader.settle()
            val tags = ScreenReader.tags(activity)
            assertTrue(mode.name + " " + tags, tags.contains("screen." + mode.name.lowercase()))
        }
    }

    @Test
    fun inviteLinkWhileSignedOutShowsTheInviteMessage() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://i/K-ABC"))).get()
        assertEquals("K-ABC", InviteHandler.pendingCode)
        val message = InviteHandler.messageFlow.value!!
        assertTrue(ScreenReader.texts(activity).contains(message))
    }

    @Test
    fun storeLinkOpensTheVibePage() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("dalnetor://v/vibe42"))).get()
        assertEquals(VibeLink("vibe42"), DeepLinkParser.pendingLinks.last())
        assertTrue(ScreenReader.tags(activity).contains("vibe.page"))
    }

    @Test
    fun stepFollowupOpensHome() {
        val controller = start()
        AppStateHolders.setScreen(AppMode.Store)
        ScreenReader.settle()
        controller.newIntent(Intent().putExtra("kind", "step_followup"))
        ScreenReader.settle()
        assertTrue(ScreenReader.tags(controller.get()).contains("screen.home"))
    }

    @Test
    fun onboardingStateComesBackAfterRecreate() {
        val controller = start()
        OnboardingStore.update { it.copy(name = "Ada") }
        controller.recreate()
        OnboardingStore.loaded = false
        OnboardingStore.state.value = app.onboarding.OnbState()
        OnboardingStore.load()
        assertEquals("Ada", OnboardingStore.current().name)
    }

    /** The teams load on a background thread: settle the main looper until [done] holds (at most 15 s of real time). */
    private fun settleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100) }
        assertTrue(done())
    }

    @Test
    fun weTabListsTheAccountsTeamsAndOpensOne() {
        val activity = start().get()
        val (account, token) = server.signUp("ann@example.org", "Ann")
        DalnetorSession.accessToken.value = token
        val team = TeamRepository.buildPayload("POST", JSONObject().put("name", "Ремонт").put("kind", "crew"), "/api/teams").getJSONObject("team")

        AppStateHolders.setScreen(AppMode.We)
        settleUntil { ScreenReader.texts(activity).contains("Ремонт") }
        assertTrue(ScreenReader.tags(activity).contains("we.home"))

        val row = ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "we.team." + team.getString("id") }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        settleUntil { ScreenReader.tags(activity).contains("team.member." + account.sub) }
        assertTrue(ScreenReader.texts(activity).contains("Ann"))
    }

    /** Draws the window once, as a frame would: what Compose changed since is measured and placed. */
    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun click(activity: Activity, tag: String) {
        frame(activity)
        ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    @Test
    fun personPickedInTheHomeSearchOpensTheirChat() {
        val activity = start().get()
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        val bob = server.signUp("bob@example.org", "Bob").first
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
        SubscriptionCache.pendingSub = null

        click(activity, "home-search-chip")
        settleUntil { frame(activity); ScreenReader.tags(activity).contains("search-suggest-" + bob.sub) }
        // Scrolled to their end, the results stay clear of the avatar over the tab bar.
        fun results() = ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "search-results" }
        results().config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
        ScreenReader.settle()
        frame(activity)
        fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        val me = ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "root.me" }.boundsInRoot
        assertTrue(tree(results()).drop(1).none { it.boundsInRoot.width > 0 && it.boundsInRoot.overlaps(me) })
        click(activity, "search-suggest-" + bob.sub)
        settleUntil { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NativeDirectChatActivity::class.java.name, started.component?.className)
    }

    @Test
    fun familyHomeEventOpensTheFamilyCalendar() {
        val activity = start().get()
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        val at = java.time.OffsetDateTime.now().plusHours(2)
        val event = TeamRepository.buildPayload("POST", JSONObject().put("title", "Ужин").put("start", at.toString()).put("end", at.plusHours(1).toString()),
            "/api/teams/$id/events").getJSONObject("event").getString("id")

        AppStateHolders.setScreen(AppMode.We)
        settleUntil { ScreenReader.tags(activity).contains("we.team.$id") }
        click(activity, "we.team.$id")
        settleUntil { frame(activity); ScreenReader.tags(activity).contains("fam.upcoming.$event") }
        click(activity, "fam.upcoming.$event")
        settleUntil { ShadowDialog.getLatestDialog()?.let { sheetTexts(it.window!!.decorView).contains("Календарь семьи") } == true }
    }

    /** The texts of the Compose content under [view] (a sheet's window). */
    private fun sheetTexts(view: View): List<String> {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val own = (view as? ViewRootForTest)?.let { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty()
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        return own + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { sheetTexts(g.getChildAt(it)) } }.orEmpty())
    }
}
