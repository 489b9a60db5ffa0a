package it.dalnetor.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.lira.LiraCallManager
import app.lira.LiraManager
import app.shop.ShopApi
import app.ui.OrderParser
import app.ui.LocalizedStrings
import app.ui2.AppMode
import it.dalnetor.app.lira.LiveCallService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import android.hardware.biometrics.BiometricManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendServer
import standin.backend.LiraRoutes

/** Issue 13: the Lira tab signed in, its threads, live voice, errand calls, rides and the shop, reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiraStartTest {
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
    private lateinit var sub: String

    /** The Lira state of earlier runs cleared. */
    @Before
    fun clear() {
        Standin.resumeUiDispatcher()
        // Frames come as the clock moves: spinners and the live talk's animations never end.
        ShadowChoreographer.setPaused(true)
        // A user who has been through the onboarding.
        app.onboarding.OnboardingStore.loaded = true
        app.onboarding.OnboardingStore.state.value = app.onboarding.OnbState(done = true)
        LiraManager.baseUrl = server.url
        ShopApi.baseUrl = server.url
        app.call.apiBaseUrl = server.url
        LiraManager.setThreadId(null)
        LiraManager.setMessages(emptyList())
        LiraManager.historyLoaded = false
        AppStateHolders.screenState.value = null
    }

    /** Ends the activity; the state writes are applied before the test ends (what stays queued is dropped, and Compose would wait on it). */
    @After
    fun finish() {
        if (LiraCallManager.currentSession() != null) LiraCallManager.stop()
        controller?.pause()?.stop()?.destroy()
        DalnetorSession.accessToken.value = null
        ShadowChoreographer.setPaused(false)
        ScreenReader.settle()
    }

    /** Starts the app with [intent], then signs in as a new account. */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it; ScreenReader.settle() }.get()
        val (account, token) = server.signUp("lira" + System.nanoTime() + "@example.org", "Ann")
        sub = account.sub
        DalnetorSession.accessToken.value = token
        return activity
    }

    /** The activity's window and the dialogs, sheets and menus over it. */
    private fun windows(activity: Activity): List<View> = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView } + popups()

    private fun popups(): List<View> = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { g ->
        (g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>).filterIsInstance<View>().filter { it.isShown && it.javaClass.simpleName == "PopupLayout" }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    /** Draws every window once, as a frame would, and reads their Compose nodes. */
    private fun nodes(activity: Activity): List<SemanticsNode> = windows(activity).flatMap { window ->
        if (window.width > 0 && window.height > 0) window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
        views(window).filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts(activity: Activity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    private fun tags(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    /** Settles the main looper until [done] holds (at most 10 s): the app's requests run on its own threads. */
    private fun settleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100) }
        assertTrue(controller?.get()?.let { texts(it).toString() + tags(it) }, done())
    }

    /** Clicks the node tagged [tag] (or the first clickable in it), or the innermost clickable one holding the [label] (an icon's description). */
    private fun click(activity: Activity, tag: String? = null, label: String? = null) {
        val all = nodes(activity)
        fun clickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick) != null
        val node = if (tag != null) tree(all.first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }).first { clickable(it) }
        else all.last { n ->
            clickable(n) && tree(n).any { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() || it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == label } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun type(activity: Activity, tag: String, text: String) {
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag && it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    /** The phone has a screen lock: a confirm asks for it (BiometricPrompt). */
    private fun screenLock() {
        val manager = Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(true)
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
    }

    /** The user passes the screen lock that the app asked for. */
    private fun passScreenLock() {
        settleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        ScreenReader.settle()
    }

    /** Lira's next chat answer is [card] (a plan); the user asks for it in the chat. */
    private fun askInChat(activity: Activity, text: String, card: JSONObject) {
        server.liraReply(sub, JSONObject().put("text", "Вот план").put("cards", JSONArray().put(card)))
        type(activity, "lira-chat-input", text)
        click(activity, tag = "lira-chat-send")
    }

    private fun liraTab(): Activity = start().also {
        AppStateHolders.setScreen(AppMode.Lira)
        settleUntil { tags(it).contains("lira-chat") }
    }

    @Test
    fun olderThreadReopensFromChats() {
        val activity = liraTab()
        val older = LiraManager.request(body = JSONObject().put("text", "Про отпуск"), method = "POST", path = "/api/lira/chat").getJSONObject("thread").getInt("id")
        Thread.sleep(5)
        LiraManager.request(body = JSONObject().put("text", "Про ремонт"), method = "POST", path = "/api/lira/chat")
        LiraManager.refreshChat(true)
        settleUntil { texts(activity).contains("Про ремонт") }

        click(activity, label = LocalizedStrings.getLocalizedString("Чаты"))
        settleUntil { tags(activity).contains("lira-thread-$older") }
        click(activity, tag = "lira-thread-$older")
        settleUntil { texts(activity).contains("Про отпуск") }
        assertEquals(older, LiraManager.currentThreadId())
        assertTrue(!texts(activity).contains("Про ремонт"))

        // A file picked from the "+" menu is queued for the next message.
        click(activity, tag = "lira-chat-attach")
        click(activity, label = LocalizedStrings.getLocalizedString("Файл"))
        val file = java.io.File(activity.cacheDir, "note.txt").apply { writeText("заметка") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        settleUntil { tags(activity).contains("lira-pending-note.txt") }
        // With a second file queued, the chips (their ✕) and the send button stay clear of the avatar over the tab bar.
        click(activity, tag = "lira-chat-attach")
        click(activity, label = LocalizedStrings.getLocalizedString("Файл"))
        val list = java.io.File(activity.cacheDir, "shopping-list.txt").apply { writeText("хлеб") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(list)))
        settleUntil { tags(activity).contains("lira-pending-shopping-list.txt") }
        fun bounds(tag: String) = nodes(activity).filter { it.config.getOrNull(SemanticsProperties.TestTag).orEmpty().startsWith(tag) }.flatMap { tree(it) }.map { it.boundsInRoot }
        val me = bounds("root.me").first()
        assertTrue((bounds("lira-pending-") + bounds("lira-chat-send")).none { it.width > 0 && it.overlaps(me) })

        // A thread's long press opens its menu: it is renamed, then deleted.
        click(activity, label = LocalizedStrings.getLocalizedString("Чаты"))
        settleUntil { tags(activity).contains("lira-thread-$older") }
        fun longPress() = tree(nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == "lira-thread-$older" })
            .first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }.config[SemanticsActions.OnLongClick].action!!.invoke().also { ScreenReader.settle() }
        longPress()
        type(activity, "lira-thread-title", "Отпуск")
        click(activity, tag = "lira-thread-rename")
        settleUntil { LiraManager.threads.value.any { it.id == older && it.title == "Отпуск" } }
        longPress()
        click(activity, tag = "lira-thread-delete")
        settleUntil { LiraManager.threads.value.none { it.id == older } && !tags(activity).contains("lira-thread-$older") }
    }

    /** The Lira tab with the microphone allowed, and its phone icon tapped: a live talk starts. */
    private fun liveTalk(): Activity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A microphone gives its 16 kHz samples as they come: 1280 bytes each 40 ms.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int = size.also { Thread.sleep(40) }
        })
        HostConfig.enabledFlag.value = true
        val activity = liraTab()
        click(activity, label = LocalizedStrings.getLocalizedString("live.call"))
        return activity
    }

    @Test
    fun phoneIconStartsALiveTalkThatMutesAndEnds() {
        val activity = liveTalk()
        val session = LiraCallManager.currentSession()!!
        settleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()?.component?.className == LiveCallService::class.java.name }
        val service = Robolectric.buildService(LiveCallService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(tags(activity).contains("lira-live-chat"))
        // The stand-in's voice socket says it is ready, then answers a typed line with the same words.
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("live.listening")) }
        assertTrue(!texts(activity).contains("listen"))
        click(activity, tag = "live-keyboard")
        type(activity, "live-input", "Как дела?")
        click(activity, label = LocalizedStrings.getLocalizedString("Отправить"))
        settleUntil { session.transcript.value.any { !it.fromUser && it.text == "Как дела?" } }
        assertEquals(listOf("text: Как дела?"), LiraRoutes.of(server).voiceHeard["chat"])

        click(activity, tag = "live-mute")
        assertTrue(session.isReady)
        assertTrue(texts(activity).contains(LocalizedStrings.getLocalizedString("live.muted")))
        click(activity, tag = "live-end")
        assertNull(LiraCallManager.currentSession())
        assertTrue(session.closed)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(!tags(activity).contains("lira-live-chat"))
    }

    @Test
    fun wordsSpokenInTheLiveTalkGoToTheChat() {
        val activity = liveTalk()
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("live.listening")) }
        // The user says two lines into the microphone, one after the other: each is heard, and goes to Lira's chat as the user's message.
        val heard = { line: String -> LiraCallManager.currentSession()!!.transcript.value.any { it.fromUser && it.text == line } }
        LiraRoutes.of(server).spoken.add("Напомни позвонить маме")
        settleUntil { heard("Напомни позвонить маме") && !LiraManager.isSendingMessage() }
        LiraRoutes.of(server).spoken.add("И купить хлеб")
        settleUntil { heard("И купить хлеб") }
        click(activity, tag = "live-end")
        settleUntil { !tags(activity).contains("lira-live-chat") && texts(activity).containsAll(listOf("Напомни позвонить маме", "И купить хлеб")) }
    }

    @Test
    fun errandCallOpensFromTheChatAndTheErrandListAndItsQuestionIsAnswered() {
        screenLock()
        val activity = liraTab()
        val id = "call" + System.nanoTime()
        askInChat(activity, "Запиши меня к врачу", JSONObject().put("kind", "plan").put("id", id).put("plan_kind", "call").put("title", "Запись к врачу")
            .put("plan_hash", "h-$id").put("confirm_path", "/api/lira/calls/$id/confirm").put("lines", JSONArray().put("Завтра утром"))
            .put("card", JSONObject().put("title", "Клиника").put("opening", "Здравствуйте, это Лира")
                .put("ask", JSONObject().put("text", "Утро или вечер?").put("options", JSONArray().put("Утро").put("Вечер")))))
        settleUntil { tags(activity).contains("lira-plan-call") }
        click(activity, label = LocalizedStrings.getLocalizedString("Подтвердить"))
        passScreenLock()
        // From the chat: «Ход звонка» opens the call's card; the call waits on the user's answer.
        settleUntil { tags(activity).contains("lira-plan-progress") }
        click(activity, tag = "lira-plan-progress")
        settleUntil { tags(activity).contains("errand-call-answer") }
        click(activity, label = LocalizedStrings.getLocalizedString("Назад"))
        // From the errand list: the call's row opens the same card.
        settleUntil { tags(activity).contains("lira.errand.call-$id") }
        click(activity, tag = "lira.errand.call-$id")
        settleUntil { tags(activity).contains("errand-call-answer") }

        // The errand question comes as a push and is answered in its card; the call then ends with its transcript and recording.
        val question = LiraRoutes.of(server).questions(sub).getJSONObject(0).getString("id")
        controller!!.newIntent(Intent("it.dalnetor.app.ERRAND_QUESTION").putExtra("question_id", question))
        settleUntil { tags(activity).contains("errand.question.$question") }
        click(activity, label = "Утро")
        settleUntil { tags(activity).contains("errand-call-recording-row") }
        assertEquals("Утро", LiraRoutes.of(server).answers.getValue(question).getString("text"))
        assertTrue(texts(activity).contains(LocalizedStrings.getLocalizedString("Передала")))
        // The summary sits inside its card, not on its border.
        fun left(tag: String) = nodes(activity).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.boundsInRoot.left
        assertTrue(left("errand-call-summary") > left("errand-call-transcript-row"))
        assertTrue(!tags(activity).contains("errand.question.$question"))
        click(activity, tag = "errand-call-transcript-row")
        settleUntil { tags(activity).contains("errand-call-transcript-sheet") }
        assertTrue(texts(activity).containsAll(listOf("Здравствуйте, это Лира", "Утро или вечер?", "Утро")))
    }

    @Test
    fun errandCallPlanSaysWhatLiraWillNotSayWithoutTheUser() {
        val activity = liraTab()
        val id = "call" + System.nanoTime()
        askInChat(activity, "Запиши меня к врачу", JSONObject().put("kind", "plan").put("id", id).put("plan_kind", "call").put("title", "Запись к врачу")
            .put("plan_hash", "h-$id").put("confirm_path", "/api/lira/calls/$id/confirm").put("lines", JSONArray().put("Завтра утром"))
            .put("card", JSONObject().put("title", "Клиника").put("opening", "Здравствуйте, это Лира").put("may_say", JSONArray().put("имя"))))
        settleUntil { tags(activity).contains("lira-plan-details") }
        click(activity, tag = "lira-plan-details")
        // The plan's script: what Lira may say, and what she will not say without the user (the card sent no must_not_say).
        settleUntil { tags(activity).contains("errand-call-confirm") }
        assertTrue(texts(activity).containsAll(listOf("«Здравствуйте, это Лира»", LocalizedStrings.getLocalizedString("Может сказать"), "имя",
            LocalizedStrings.getLocalizedString("Не скажет без вас"), LocalizedStrings.getLocalizedString("номер полиса, диагнозы, оплату — спросит вас"))))
    }

    @Test
    fun servicesNearbyLinkANumberAndARideIsOrderedAndFollowed() {
        synchronized(server.serviceProviders) {
            if (server.serviceProviders.length() == 0) server.serviceProviders.put(JSONObject().put("ref", "octy:1").put("name", "Octy Tbilisi").put("brand", "Octy").put("orderable", true)
                .put("services", JSONArray().put(JSONObject().put("name", "Такси").put("classes", JSONArray().put(JSONObject().put("name", "Comfort"))))))
        }
        screenLock()
        val activity = liraTab()
        click(activity, tag = "lira-services")
        settleUntil { tags(activity).contains("errand-nearby-octy:1") }
        click(activity, tag = "errand-nearby-octy:1")
        // Linking the phone number: a wrong number is told in words, then the SMS code links it.
        settleUntil { tags(activity).contains("oggo-link") }
        type(activity, "oggo-link-phone", "+99")
        click(activity, tag = "oggo-link-send")
        settleUntil { texts(activity).any { it.startsWith("Номер слишком короткий") } }
        assertTrue(texts(activity).none { it.contains("PHONE_INVALID") })
        type(activity, "oggo-link-phone", "+995555123456")
        click(activity, tag = "oggo-link-send")
        settleUntil { tags(activity).contains("oggo-link-code") }
        type(activity, "oggo-link-code", server.outbox.getValue("+995555123456"))
        click(activity, tag = "oggo-link-confirm")
        // The ride: asked for, priced, confirmed with the screen lock, then followed (a car is looked for).
        settleUntil { tags(activity).contains("errand-ride-from") }
        type(activity, "errand-ride-from", "Руставели 1")
        type(activity, "errand-ride-to", "Вокзал")
        click(activity, tag = "errand-ride-plan")
        settleUntil { tags(activity).contains("errand-ride-confirm") }
        click(activity, tag = "errand-ride-confirm")
        passScreenLock()
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("ищем машину")) }
    }

    @Test
    fun aRideAskedInTheChatEndsWhenCancelled() {
        screenLock()
        val activity = liraTab()
        val id = "ride" + System.nanoTime()
        val steps = JSONArray().put(JSONObject().put("from", "Руставели 1").put("to", "Вокзал"))
            .put(JSONObject().put("role", "return").put("from", "Вокзал").put("to", "Руставели 1").put("willcall", true))
        askInChat(activity, "Такси до вокзала и обратно", JSONObject().put("kind", "plan").put("id", id).put("plan_id", id).put("plan_kind", "ride").put("title", "Вокзал")
            .put("plan_hash", "h-$id").put("confirm_path", "/api/lira/plans/$id/confirm").put("lines", JSONArray().put("Руставели 1 → Вокзал"))
            .put("card", JSONObject().put("title", "Вокзал").put("steps", steps)))
        settleUntil { tags(activity).contains("lira-plan-ride") }
        click(activity, label = LocalizedStrings.getLocalizedString("Подтвердить"))
        passScreenLock()
        settleUntil { tags(activity).contains("lira-plan-progress") }
        click(activity, tag = "lira-plan-progress")
        settleUntil { texts(activity).containsAll(listOf(LocalizedStrings.getLocalizedString("ищем машину"), LocalizedStrings.getLocalizedString("заказана"))) }
        click(activity, tag = "errand-ride-cancel")
        click(activity, label = LocalizedStrings.getLocalizedString("Отменить поездку"))
        // Cancelled, its legs are cancelled too, and its errand row leaves.
        settleUntil { texts(activity).count { it == LocalizedStrings.getLocalizedString("отменена") } == 2 }
        assertTrue(texts(activity).none { it == LocalizedStrings.getLocalizedString("ищем машину") || it == LocalizedStrings.getLocalizedString("заказана") })
        click(activity, label = LocalizedStrings.getLocalizedString("Готово"))
        settleUntil { tags(activity).contains("lira-chat") && !tags(activity).contains("lira.errand.ride-$id") }
    }

    @Test
    fun aStepDoneCardInTheChatMarksTodaysStepDone() {
        // A user with a life map and its contour: today's step comes from it.
        val now = System.currentTimeMillis()
        app.onboarding.OnboardingStore.save(app.onboarding.OnbState(done = true, map = app.onboarding.LifeMapAnswers(finished = now),
            contour = app.onboarding.Contour(listOf("s1", "s2"), listOf(4, 5), listOf(6, 7), now)))
        val activity = liraTab()
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(System.currentTimeMillis())
        // Lira speaks of today's step and of an older one: only today's can be marked, with the day's result then shown.
        server.liraReply(sub, JSONObject().put("text", "Отметим?").put("cards", JSONArray()
            .put(JSONObject().put("kind", "step_done").put("day", today).put("title", "Прогулка"))
            .put(JSONObject().put("kind", "step_done").put("day", "2020-01-01").put("title", "Зарядка"))))
        type(activity, "lira-chat-input", "Я погулял")
        click(activity, tag = "lira-chat-send")
        settleUntil { tags(activity).contains("lira-step-done") }
        assertTrue(texts(activity).containsAll(listOf("Прогулка", "Зарядка")) && !texts(activity).contains(today))
        assertEquals(1, tags(activity).count { it == "lira-step-done" })
        click(activity, tag = "lira-step-done")
        settleUntil { tags(activity).contains("lira-step-done-ok") && !tags(activity).contains("lira-step-done") }
        assertEquals(app.onboarding.ChainStatus.done, app.onboarding.StepFollowupScheduler.loadLog()[today]?.response)
    }

    @Test
    fun theFamilyButtonProposesAStepOverTheFamilyBridge() {
        DalnetorSession.baseUrl = server.url
        val activity = liraTab()
        app.connect.TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams")
        app.connect.TeamRepository.reload()
        val propose = LocalizedStrings.getLocalizedString("Предложить семье шаг")
        settleUntil { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(propose) } }
        click(activity, label = propose)
        // The family bridge: a sphere of one's own gives a step, previewed without a name, then proposed.
        settleUntil { tags(activity).contains("team.bridge.sheet") }
        click(activity, tag = "team.bridge.sphere.s3")
        settleUntil { tags(activity).contains("team.bridge.preview") }
        click(activity, tag = "team.bridge.send")
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("Предложено семье")) }
    }

    private fun shop(op: JSONObject) = JSONObject(ShopApi.dispatch(op))

    /** The shop tests' store: milk, and the weekly list's milk-32-2l. */
    private fun nikora() = synchronized(server.shopStores) {
        if (server.shopStores.length() == 0) server.shopStores.put(JSONObject().put("ref", "nikora-1").put("name", "Nikora").put("city", "Tbilisi").put("window", "18:00–20:00")
            .put("items", JSONArray().put(JSONObject().put("sku", "milk").put("name", "Молоко").put("price", 3.5)).put(JSONObject().put("sku", "milk-32-2l").put("name", "Молоко 2 л").put("price", 6.0))))
    }

    @Test
    fun shopSheetWithNoRuleMakesTheWeeklyRuleAndPlansAnOrder() {
        nikora()
        val activity = liraTab()
        val milk = shop(JSONObject().put("op", "rule.save").put("body", JSONObject().put("title", "Молоко").put("store_ref", "nikora-1")
            .put("items", JSONArray().put(JSONObject().put("sku", "milk").put("qty", 1))).toString())).getString("id")
        settleUntil { tags(activity).contains("lira.errand.shop-rule") }
        click(activity, tag = "lira.errand.shop-rule")
        settleUntil { tags(activity).contains("shop.plan") }
        // The rule deleted elsewhere: the sheet offers the weekly one, at a store and an address.
        shop(JSONObject().put("op", "rule.delete").put("id", milk))
        settleUntil { tags(activity).contains("shop.store.nikora-1") }
        click(activity, tag = "shop.store.nikora-1")
        nodes(activity).last { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Руставели, 12"))
        ScreenReader.settle()
        click(activity, tag = "shop.create")
        settleUntil { tags(activity).contains("shop.line.milk-32-2l") }
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Молоко 2 л × 1", "6.00")))
        val rule = shop(JSONObject().put("op", "rules")).getJSONArray("items").getJSONObject(0)
        assertEquals("nikora-1", rule.getJSONObject("store").getString("ref"))
        assertEquals("Руставели, 12", rule.getJSONObject("address").getString("address"))
        click(activity, tag = "shop.plan")
        settleUntil { tags(activity).contains("shop.order") && ShopApi.lastOrderHolder.value?.status == "PROPOSED" }
        // Both sheets closed leave no order pending for the next account.
        click(activity, label = LocalizedStrings.getLocalizedString("Закрыть"))
        click(activity, label = LocalizedStrings.getLocalizedString("Закрыть"))
        settleUntil { ShopApi.lastOrderHolder.value == null && !ShopApi.orderPending.value }
    }

    @Test
    fun shopOrderFromAPushAndFromTheChatIsConfirmedWithTheScreenLock() {
        nikora()
        screenLock()
        val activity = liraTab()
        val rule = shop(JSONObject().put("op", "rule.save").put("body", JSONObject().put("title", "Молоко").put("store_ref", "nikora-1")
            .put("items", JSONArray().put(JSONObject().put("sku", "milk").put("qty", 2))).toString()))
        val order = OrderParser.parseOrder(shop(JSONObject().put("op", "plan").put("rule", rule.getString("id"))))
        // The shop_order push opens the order; it is placed only after the screen lock, and its status follows.
        controller!!.newIntent(Intent().putExtra("kind", "shop_order").putExtra("order_id", order.id))
        settleUntil { tags(activity).contains("shop.order") && !ShopApi.isLoading() }
        click(activity, label = LocalizedStrings.getLocalizedString("Заказать"))
        passScreenLock()
        settleUntil { shop(JSONObject().put("op", "order").put("id", order.id)).getString("status") == "ORDERED" }
        settleUntil { ShopApi.lastOrderHolder.value?.status == "ORDERED" && tags(activity).contains("shop.status") }

        // From the chat: Lira's shop plan is confirmed with the screen lock too.
        click(activity, label = LocalizedStrings.getLocalizedString("Закрыть"))
        val id = "shop" + System.nanoTime()
        askInChat(activity, "Закажи молоко", JSONObject().put("kind", "plan").put("id", id).put("plan_kind", "shop").put("title", "Молоко из Nikora")
            .put("plan_hash", "h-$id").put("confirm_path", "/api/lira/plans/$id/confirm").put("lines", JSONArray().put("Молоко × 2")))
        settleUntil { tags(activity).contains("lira-plan-shop") }
        click(activity, label = LocalizedStrings.getLocalizedString("Подтвердить"))
        passScreenLock()
        settleUntil { texts(activity).contains(LocalizedStrings.getLocalizedString("Заказ оформлен")) }
        assertEquals("ORDERED", server.liraPlanStatus(id))
    }
}
