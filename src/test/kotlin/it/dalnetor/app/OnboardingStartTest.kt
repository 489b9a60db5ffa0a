package it.dalnetor.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.home.AppStateHolders
import app.home.ChipMode
import app.home.HomeBlocks
import app.home.HomePrefs
import app.home.PlacesFetcher
import app.invite.DalnetorSession
import app.invite.BrainCatalog
import app.invite.InviteHandler
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.NativeDirectChatScreenStore
import app.onboarding.Contour
import app.onboarding.LifeMapAnswers
import app.onboarding.OnbState
import app.onboarding.Onboarding
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.StepFollowupScheduler
import app.tour.TourManager
import app.tour.TourStep
import androidx.compose.ui.unit.IntRect
import app.ui.LocalizedStrings
import it.dalnetor.app.onboarding.StepActionReceiver
import it.dalnetor.app.onboarding.StepAlarmReceiver
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSpeechRecognizer
import standin.backend.BackendServer
import standin.backend.PlacesRoutes

/** Issue 12: the onboarding, the step of the day, the home search and the tour, from MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingStartTest {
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
        // The clients keep the address they first read (set here: their objects need the main looper).
        DalnetorSession.baseUrl = server.url
        PlacesFetcher.baseUrl = server.url
        AppStateHolders.screenState.value = null
        AppStateHolders.setPageState(null)
        DalnetorSession.accessToken.value = null
        Standin.pointClientsAt(server.url)
        DalnetorAccount.profile.value = null
        InviteHandler.pendingCode = null
        InviteHandler.messageFlow.value = null
        InviteHandler.codeFlow.value = null
        TourManager.tourState.value = null
        Onboarding.page.value = app.onboarding.OnbPage.Welcome
        Onboarding.question.value = 0
        PlacesRoutes.places.let { while (it.length() > 0) it.remove(0) }
        HomePrefs.clear()
        // A fresh install: nothing saved yet, the onboarding not done.
        OnboardingStore.state.value = OnbState()
        OnboardingStore.loaded = true
        // The process keeps the first test's context; each test runs an application of its own.
        app.onboarding.OnboardingData.appContext = RuntimeEnvironment.getApplication()
        StepFollowupScheduler.appContext = RuntimeEnvironment.getApplication()
    }

    /** State is written before the last settle: a write after it would leave Compose's dispatch waiting for a frame that never comes. */
    @After
    fun finish() {
        TourManager.tourState.value = null
        DalnetorSession.contacts.value = emptyList()
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        .also { controller = it; activity = it.get(); ScreenReader.settle() }.get()

    private var activity: android.app.Activity? = null

    /** The windows the activity shows (its own and its popups'), as Compose roots. */
    private fun roots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(global) as List<View>).toList().filter { v ->
            var c: android.content.Context? = v.context
            while (c is android.content.ContextWrapper && c !is android.app.Activity) c = c.baseContext
            (v === activity!!.window.decorView || c === activity) && v.isAttachedToWindow
        }
        fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return views.flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
    }

    private fun nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        activity!!.window.decorView.let { v -> v.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), android.graphics.Bitmap.Config.ARGB_8888))) }
        return roots().flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun bounds(tag: String) = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.boundsInWindow

    private fun tags() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }
    private fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) }

    /** Clicks the node found (or the first clickable one inside it). */
    private fun clickNode(node: SemanticsNode) {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        var target: SemanticsNode? = walk(node).firstOrNull { SemanticsActions.OnClick in it.config }
        var up: SemanticsNode? = node
        while (target == null && up != null) { if (SemanticsActions.OnClick in up.config) target = up; up = up.parent }
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun click(tag: String) = clickNode(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })
    private fun clickText(text: String) = clickNode(nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })
    private fun type(tag: String, text: String) {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        val field = walk(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }).first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    /** Types [text] in the quiz's answer field and sends it with the keyboard's action. */
    private fun answer(text: String) {
        type("map-answer", text)
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        walk(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "map-answer" }).first { SemanticsActions.OnImeAction in it.config }
            .config[SemanticsActions.OnImeAction].action!!.invoke()
        ScreenReader.settle()
    }

    private fun settleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100) }
        assertTrue(tags().toString() + texts(), done())
    }

    private fun text(key: String) = LocalizedStrings.getLocalizedString(key)

    /** Signs in on the app's sign-in sheet, open: the e-mail, its code from the stand-in's outbox, passkey later. */
    private fun signInOnTheSheet(email: String) {
        type("auth.email", email)
        click("auth.email.send")
        settleUntil { server.outbox[email] != null && tags().contains("auth.code") }
        type("auth.code", server.outbox.getValue(email))
        settleUntil { tags().contains("auth.enroll.later") }
        click("auth.enroll.later")
    }

    @Test
    fun freshInstallGoesThroughTheOnboardingToHomeAndTheTour() {
        start()
        assertTrue(tags().contains("onb-welcome"))
        // The heading shows whole on this 320x470 screen, not cut by the buttons.
        val heading = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text("intro.hello").replace("{name}", OnboardingStore.current().displayName) } }
        assertEquals(heading.size.height.toFloat(), heading.boundsInRoot.height)
        clickText(text("intro.text"))
        assertTrue(tags().toString(), tags().contains("persona-pk-sage"))
        click("persona-pk-sage")
        type("companion-name", "Мира")
        click("onb-next")
        type("onb-name", "Ада")
        click("onb-next")
        assertTrue(texts().contains(text("name.nice").replace("{name}", "Ада")))
        click("onb-next")
        clickText(text("voice.calm"))
        clickText(text("voice.faster"))
        click("onb-next")
        // A photo picked from the gallery and used: it becomes the avatar, queued for the sync.
        click("selfie-gallery")
        val photo = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(600, 800, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        val picker = shadowOf(activity as android.app.Activity).nextStartedActivityForResult
        // The gallery offers photos only, no videos.
        assertEquals("image/*", picker.intent.type)
        shadowOf(activity as android.app.Activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        ScreenReader.settle()
        click("selfie-use")
        assertTrue(app.home.AvatarStorage.file.exists())
        assertEquals("put", app.invite.AvatarSync.getPreferences().getString("pending", null))
        // The map: the first question is skipped, every other one answered with its third option.
        assertTrue(tags().contains("map-option-0"))
        // An empty answer changes nothing; one that names no option is not understood and picks none.
        answer("")
        assertFalse(texts().contains(text("talk.unsure")))
        answer("qqq zzz")
        assertTrue(texts().contains(text("talk.unsure")))
        click("map-skip")
        repeat(40) { if (tags().contains("map-option-2")) { click("map-option-2"); click("map-next") } }
        settleUntil { tags().contains("contour-done") }
        click("contour-done")
        // The account step: signed in through the app's sheet (a new account), the onboarding ends.
        click("onb-account-signin")
        signInOnTheSheet("ada@example.org")
        settleUntil { tags().contains("screen.home") && !tags().contains("onboarding") }
        assertNotNull(DalnetorAccount.getProfile())

        val state = OnboardingStore.current()
        assertTrue(state.done)
        assertEquals("pk-sage", state.persona)
        assertEquals("Мира", state.customName)
        assertEquals("Ада", state.name)
        assertEquals("calm", state.voice)
        assertEquals(2, state.speed)
        assertEquals(3, state.contour!!.spheres.size)
        assertEquals(1, state.map!!.skippedIds.size)
        assertNotNull(state.map!!.finished)
        assertFalse(tags().contains("onboarding"))
        assertTrue(tags().contains("screen.home"))
        // Home greets the user by their name; a sphere's page shows its score and its goal.
        assertTrue(texts().contains(text("home.hello").replace("{name}", "Ада")))
        nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!.invoke(1)
        ScreenReader.settle()
        assertTrue(tags().contains("home-progress-" + state.contour!!.spheres[0]))
        assertTrue(texts().toString(), texts().any { it.startsWith(text("home.goal").substringBefore("{")) })
        // The tour starts on its own half a second later, on its first step.
        ScreenReader.settle(600)
        assertEquals(TourStep.Spheres, TourManager.tourState.value)
        // The map made before the sign-in is the account's: with "me" open it is synced under the account at the stand-in.
        click("root.me")
        val sub = app.onboarding.LifeMapSync.getUserName()!!
        settleUntil { OnboardingStore.current().mapSyncedAt != null && server.lifeMaps.maps(sub).size == 1 }
        assertEquals(sub, OnboardingStore.current().mapOwner)
        assertEquals(app.onboarding.LifeMapSync.deviceIdIfKeyValid, server.lifeMaps.maps(sub).single().getString("id"))
    }

    @Test
    fun theTourStartsFromTheTipsCardAndStepsThrough() {
        start()
        OnboardingStore.save(OnbState(done = true))
        ScreenReader.settle()
        // No name at all, signed out: Home greets without one.
        assertTrue(texts().toString(), texts().contains(text("home.hi")))
        click("root.me")
        click("tips.tour")
        assertEquals(TourStep.Intro, TourManager.tourState.value)
        assertEquals(null, AppStateHolders.pageState.value)
        click("tour.start")
        assertEquals(TourStep.Spheres, TourManager.tourState.value)
        ScreenReader.settle(500)
        click("tour.next")
        assertEquals(TourStep.Step, TourManager.tourState.value)
        // On the Lira step the tour cuts out the chat's composer.
        repeat(4) { ScreenReader.settle(500); click("tour.next") }
        assertEquals(TourStep.Lira, TourManager.tourState.value)
        settleUntil { tags().contains("tour.bubble") && app.tour.TourSharedState.sharedState[TourStep.Lira.key] != null }
        // The composer sits at the window's bottom: the bubble goes above it, its buttons inside the window.
        ScreenReader.settle(500)
        assertTrue(bounds("tour.bubble").bottom <= (app.tour.TourSharedState.sharedState[TourStep.Lira.key] as IntRect).top)
        assertTrue(bounds("tour.bubble").top >= 0 && bounds("tour.next").bottom <= activity!!.window.decorView.height)
        // The settings page opened meanwhile is drawn over the tour's bubble.
        click("root.me")
        assertTrue(tags().indexOf("tips.tour") > tags().indexOf("tour.bubble"))
        AppStateHolders.setPageState(null)
        ScreenReader.settle()
        // The last card shows both its buttons; "Готово" ends the tour.
        repeat(2) { ScreenReader.settle(500); click("tour.next") }
        assertEquals(TourStep.Done, TourManager.tourState.value)
        assertTrue(bounds("tour.map").width > 0 && bounds("tour.done").width > 0)
        click("tour.done")
        assertEquals(null, TourManager.tourState.value)
        // Started again, the bubble's close button asks first, then ends the tour.
        click("root.me")
        click("tips.tour")
        click("tour.start")
        clickNode(nodes().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text("Выйти")) })
        clickText(text("Выйти"))
        assertEquals(null, TourManager.tourState.value)
    }

    @Test
    fun theToursSwipeTurnsHomeToTheSpheresPage() {
        start()
        val now = System.currentTimeMillis()
        OnboardingStore.save(OnbState(done = true, map = LifeMapAnswers(finished = now), contour = Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), now)))
        ScreenReader.settle()
        click("root.me")
        click("tips.tour")
        click("tour.start")
        assertEquals(TourStep.Spheres, TourManager.tourState.value)
        // A left swipe over the tour's Spheres step shows the first sphere's page; the tour goes on 700 ms later.
        val view = activity!!.window.decorView
        val t = android.os.SystemClock.uptimeMillis()
        listOf(280f, 240f, 200f, 160f, 120f, 80f).forEachIndexed { i, x ->
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16L, if (i == 0) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_MOVE, x, 200f, 0))
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 96L, android.view.MotionEvent.ACTION_UP, 80f, 200f, 0))
        settleUntil { tags().contains("home-page-s1") && bounds("home-page-s1").left == 0f }
        ScreenReader.settle(800)
        assertEquals(TourStep.Step, TourManager.tourState.value)
    }

    @Test
    fun settingsReopensTheOnboarding() {
        start()
        OnboardingStore.save(OnbState(done = true, name = "Ада"))
        ScreenReader.settle()
        // The "me" button shows the user's initial, not the companion's.
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        assertEquals(listOf("А"), walk(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "root.me" }).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } })
        click("root.me")
        click("me.reonb")
        assertTrue(tags().contains("onb-welcome"))
        clickText(text("skip"))
        assertFalse(tags().contains("onboarding"))
        assertEquals(null, AppStateHolders.pageState.value)
        assertEquals("Ада", OnboardingStore.current().name)
    }

    @Test
    fun theCompanionsOwnNameStandsInTheTextsForLira() {
        app.onboarding.AppLanguage.userLanguage.value = "ru"
        start()
        OnboardingStore.save(OnbState(done = true, customName = "Мира"))
        ScreenReader.settle()
        click("tab.2")
        settleUntil { tags().contains("lira-chat") }
        // "Спросите Лиру": the name the user chose, in its case.
        assertTrue(texts().toString(), texts().contains("Спросите Миру"))
        app.onboarding.AppLanguage.userLanguage.value = null
    }

    @Test
    fun theLayoutSheetSavesTheHomeBlocks() {
        start()
        val now = System.currentTimeMillis()
        OnboardingStore.save(OnbState(done = true, map = LifeMapAnswers(finished = now), contour = Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), now)))
        ScreenReader.settle()
        assertTrue(tags().contains("step.card"))
        clickNode(nodes().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text("home.edit")) })
        // The sheet's tip shows a second after it opens (a popup asks for a frame after each frame: vsync times only).
        ShadowChoreographer.setPaused(true)
        settleUntil { tags().contains("tip.bubble") }
        click("tip.bubble")
        ShadowChoreographer.setPaused(false)
        click("home-custom-block-step")
        assertEquals(JSONArray().put("step").toString(), JSONObject(HomePrefs.prefs.getString("blocks", null)!!).getJSONArray("off").toString())
        click("home-custom-done")
        assertFalse(tags().contains("step.card"))
    }

    @Test
    fun aSpheresPageShowsWhatMovesIt() {
        start()
        val now = System.currentTimeMillis()
        OnboardingStore.save(OnbState(done = true, map = LifeMapAnswers(finished = now), contour = Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), now)))
        ScreenReader.settle()
        val pager = { nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!! }
        // Today's step is the first sphere's: its page offers to take it.
        pager()(1)
        settleUntil { tags().contains("progress-step-take") }
        // Taken, it says when: the logged time, not the text's placeholder.
        click("progress-step-take")
        assertTrue(texts().toString(), texts().any { it.startsWith(text("step.taken").substringBefore("{")) } && texts().none { "{time}" in it })
        // The second sphere's page has advice; "Собрать" opens the builder with the card's prompt.
        pager()(2)
        settleUntil { tags().contains("progress-advice-build") }
        click("progress-advice-build")
        val prompt = "Помощник для сферы «" + LocalizedStrings.pickLocalizedValue(app.onboarding.OnboardingData.helper!!.findSphere("s2")!!.name) + "»"
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        settleUntil { nodes().filter { it.config.getOrNull(SemanticsProperties.TestTag) == "builder-prompt" }.flatMap { walk(it) }.any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == prompt } }
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "h640dp")
    fun theCompanionsPersonaCardsShowTheirPictures() {
        start()
        clickText(text("intro.text"))
        // Each card's picture, at its middle: four colours (a missing picture shows the card under it).
        val view = activity!!.window.decorView
        val shot = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888).also { view.draw(android.graphics.Canvas(it)) }
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        val middles = OnboardingData.getPersonas().map { p -> walk(nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "persona-" + p.id })
            .first { SemanticsProperties.ContentDescription in it.config }.boundsInWindow.center }
        assertEquals(4, middles.map { shot.getPixel(it.x.toInt(), it.y.toInt()) }.toSet().size)
    }

    @Test
    fun skippingTheWelcomeLandsOnHomeWithoutAMap() {
        // Opened from an invite: its "sign in" message shows over the welcome.
        start(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sampleapp://i/K-ABC")))
        assertTrue(tags().indexOf("root.invite") > tags().indexOf("onboarding"))
        // Signed in from the welcome with a new account: no saved profile (not "offline"), and the invite opens.
        click("onb-have-account")
        signInOnTheSheet("eva@example.org")
        settleUntil { texts().contains(text("intro.have.none")) && InviteHandler.codeFlow.value == "K-ABC" }
        assertEquals(null, InviteHandler.messageFlow.value)
        clickText(text("skip"))
        assertTrue(texts().toString() + OnboardingStore.current(), OnboardingStore.current().done)
        assertEquals(null, OnboardingStore.current().map)
        assertFalse(tags().contains("onboarding"))
        // No onboarding name: Home greets by the account's.
        assertTrue(texts().toString(), texts().contains(text("home.hello").replace("{name}", DalnetorAccount.getProfile()!!.displayName.ifBlank { "?" })))
    }

    @Test
    fun homeWithoutAMapOffersToStartIt() {
        start()
        OnboardingStore.save(OnbState(done = true))
        ScreenReader.settle()
        assertTrue(texts().toString(), texts().contains(text("step.noMap")))
        clickText(text("step.startMap"))
        settleUntil { tags().contains("map-option-0") }
    }

    @Test
    fun takingTheStepOfTheDayLogsItAndItsFollowupReadsWords() {
        start()
        val now = System.currentTimeMillis()
        OnboardingStore.save(OnbState(done = true, map = LifeMapAnswers(finished = now), contour = Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), now)))
        ScreenReader.settle()
        assertTrue(tags().contains("step.card"))
        clickText(text("step.take"))
        val today = StepFollowupScheduler.dateOffsetString(0, now)
        assertNotNull(StepFollowupScheduler.loadLog()[today])
        assertTrue(tags().contains("step.taken"))
        // Notifications allowed (the permission's dialog pauses the app): the card no longer says they are off.
        assertTrue(texts().any { it.startsWith(text("step.notifOff")) })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller!!.pause().resume()
        ScreenReader.settle()
        assertFalse(texts().any { it.startsWith(text("step.notifOff")) })
        // Start on the step's sheet sets the timer's alarm (10 minutes unless another length is picked).
        click("step.start")
        settleUntil { tags().contains("step.timer.go") }
        click("step.timer.go")
        val timer = StepFollowupScheduler.createAlarmIntent(RuntimeEnvironment.getApplication(), "timer", today)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.any { it.operation == timer })
        StepAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(timer).savedIntent)

        // The evening question of the step: its notification reads words, not keys.
        val context = RuntimeEnvironment.getApplication()
        // The alarm's own intent: whether it is still planned depends on the hour the test runs at.
        val alarm = shadowOf(StepFollowupScheduler.createAlarmIntent(context, "evening", today)).savedIntent
        StepAlarmReceiver().onReceive(context, alarm)
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(shown.isNotEmpty())
        for (n in shown) {
            val words = listOfNotNull(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)).joinToString(" ")
            assertTrue(words, words.isNotBlank() && !Regex("\\bstep\\.[a-z]").containsMatchIn(words))
        }
        // Answered "done" from the question: the reply counts today among the days done, as the card does.
        StepActionReceiver().onReceive(context, shadowOf(shown.first { it.actions != null }.actions[0].actionIntent).savedIntent)
        val reply = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.last { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains(" · ") == true }
        assertTrue(reply.extras.getCharSequence(Notification.EXTRA_TEXT)!!.endsWith(StepFollowupScheduler.progressText(StepFollowupScheduler.loadLog()[today]!!.sphere)!!))
    }

    @Test
    fun homeSearchFindsPlacesAndAPersonsCommandCallsAndChats() {
        start()
        OnboardingStore.save(OnbState(done = true))
        val token = server.signUp("ann@example.org", "Ann").second
        DalnetorSession.accessToken.value = token
        val bob = server.signUp("bob@example.org", "Bob").first
        val carla = server.signUp("carla@example.org", "Carla").first
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
        PlacesRoutes.places.put(JSONObject().put("id", "p1").put("title", "Cafe Roma").put("kind", "кафе").put("address", "Rustaveli 1")
            .put("lat", 41.7).put("lng", 44.8).put("tags", JSONArray().put("поесть").put("eat")))
        ScreenReader.settle()

        click("home-search-chip")
        ScreenReader.settle(1000)
        // An empty query shows the hints; one picked is searched for places at the stand-in.
        settleUntil { tags().contains("search-try") }
        clickText(text("search.try..eat"))
        settleUntil { tags().contains("search-places") && texts().contains("Cafe Roma") }

        // A person's command row: its Chat and Call buttons (the two round icons after the row).
        type("search-field", "Bob")
        settleUntil { tags().contains("search-command-" + bob.sub) }
        fun buttons(): List<SemanticsNode> = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "search-commands" }.children
            .filter { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.TestTag) == null }
        assertEquals(2, buttons().size)
        clickNode(buttons()[1])
        settleUntil { NativeDirectChatScreenStore.current()?.contactName == "Bob" }
        assertEquals(NativeDirectChatActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        // A person outside the contacts is found at the stand-in by name; picked, their chat opens.
        click("home-search-chip")
        type("search-field", "Carla")
        settleUntil { tags().contains("search-remote-" + carla.sub) }
        click("search-remote-" + carla.sub)
        settleUntil { NativeDirectChatScreenStore.current()?.contactName == "Carla" }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click("home-search-chip")
        type("search-field", "Bob")
        settleUntil { tags().contains("search-command-" + bob.sub) }
        clickNode(buttons()[0])
        assertTrue(BrainCatalog.isBusy)
        BrainCatalog.setCallInProgress(false)
    }

    @Test
    fun homeSearchBlocksMicListensAndWhatIsHeardIsSearched() {
        start()
        OnboardingStore.save(OnbState(done = true))
        DalnetorSession.accessToken.value = server.signUp("dan@example.org", "Dan").second
        val bob = server.signUp("bob@example.org", "Bob").first
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
        // Bob is among Dan's people before the search (the sign-in's own load may have run before he was added).
        DalnetorSession.refresh()
        settleUntil { DalnetorSession.getContacts().any { it.sub == bob.sub } }
        HomePrefs.saveBlocks(HomeBlocks.DEFAULT.copy(search = ChipMode.Block))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true)
        ScreenReader.settle()
        // Home's mic opens the search listening; what the recognizer hears fills the field and is searched.
        click("home-search-block-mic")
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertNotNull(shadowOf(recognizer).lastRecognizerIntent)
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Bob")) }
        shadowOf(recognizer).triggerOnPartialResults(heard)
        settleUntil { tags().contains("search-command-" + bob.sub) }
        shadowOf(recognizer).triggerOnResults(heard)
        ScreenReader.settle()
        // The search's own mic listens again; leaving the search stops it.
        click("search-mic")
        val again = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertTrue(again !== recognizer && shadowOf(again).lastRecognizerIntent != null)
        click("search-cancel")
        assertTrue(shadowOf(again).isDestroyed)
    }

    @Test
    fun homeSearchFindsAPersonOutsideTheContactsWrittenWithoutYo() {
        start()
        OnboardingStore.save(OnbState(done = true))
        DalnetorSession.accessToken.value = server.signUp("eve@example.org", "Eve").second
        val petr = server.signUp("petr@example.org", "Пётр").first
        ScreenReader.settle()
        click("home-search-chip")
        type("search-field", "Петр")
        settleUntil { tags().contains("search-remote-" + petr.sub) }
    }

    @Test
    fun homeSearchAskRowNamesTheCompanion() {
        start()
        OnboardingStore.save(OnbState(done = true))
        ScreenReader.settle()
        click("home-search-chip")
        val name = OnboardingStore.current().displayName
        type("search-field", name)
        settleUntil { tags().contains("search-ask") }
        assertTrue(texts().toString(), texts().contains(text("search.ask").replace("{name}", name)))
    }
}
