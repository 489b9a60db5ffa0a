package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.studio.DeepLinkParser
import app.ui2.AppMode
import com.google.firebase.messaging.RemoteMessage
import it.dalnetor.app.errands.DalnetorMessagingService
import android.Manifest
import one.sozv.chatkit.call.NativeCallActivity
import one.sozv.chatkit.call.SozvTenantCall
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.kits.KitsStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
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
import standin.backend.BackendServer

/** Issue 15: the family and team jobs of the We tab, from MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A sandbox of its own: the teams, sheets and sessions these tests leave in the app's holders stay out of the other start tests.
@Config(instrumentedPackages = ["it.dalnetor.app.we"])
class FamilyTeamsStartTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            allowPatch()
            server = BackendServer().start()
            System.setProperty("dalnetor.backend", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        /**
         * The app sends PATCH through HttpURLConnection, which Android's implementation takes and the
         * JDK's (the one this host gives) refuses: add PATCH to the JDK's list of methods.
         */
        private fun allowPatch() {
            java.net.HttpURLConnection.getFollowRedirects()
            val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
            val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
            @Suppress("DEPRECATION")
            val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
            @Suppress("DEPRECATION")
            if ("PATCH" !in methods) unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), methods + "PATCH")
        }
    }

    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun clearHolders() {
        Standin.resumeUiDispatcher()
        // A user who has been through the onboarding.
        app.onboarding.OnboardingStore.loaded = true
        app.onboarding.OnboardingStore.state.value = app.onboarding.OnbState(done = true)
        AppStateHolders.screenState.value = null
        AppStateHolders.pageState.value = null
        DeepLinkParser.pendingLinks.clear()
        DalnetorSession.accessToken.value = null
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        ScreenReader.settle()
    }

    private fun start(): Activity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().also { controller = it; ScreenReader.settle() }.get()

    private fun frame(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** Work runs on background threads: settle the main looper until [done] holds (at most 15 s of real time). */
    private fun settleUntil(activity: Activity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ScreenReader.settle(100); frame(activity) }
        assertTrue(texts(activity).toString(), done())
    }

    /** The Compose nodes of the activity and of the sheets, dialogs and menus shown over it. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        fun roots(v: View): List<ViewRootForTest> = listOfNotNull(v as? ViewRootForTest) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty())
        return ScreenReader.semantics(activity) + (ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } + popups())
            .flatMap { roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The popup windows shown (menus), each drawn once as a frame would. */
    private fun popups(): List<View> = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { g ->
        (g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>).filterIsInstance<View>().filter { it.isShown && it.javaClass.simpleName == "PopupLayout" }
    }.onEach { if (it.width > 0 && it.height > 0) it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun texts(activity: Activity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun tagged(activity: Activity, tag: String) = nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun click(activity: Activity, tag: String) {
        settleUntil(activity) { tagged(activity, tag) != null }
        // The tag may sit on a box around the clickable node.
        fun clickable(n: SemanticsNode): SemanticsNode? = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull { clickable(it) }
        clickable(tagged(activity, tag)!!)!!.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    private fun type(activity: Activity, tag: String, text: String) {
        settleUntil(activity) { tagged(activity, tag) != null }
        tagged(activity, tag)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle()
    }

    private fun signIn(email: String, name: String): BackendServer.Account =
        server.signUp(email, name).also { DalnetorSession.accessToken.value = it.second }.first

    /** Opens the We tab and the team [id] in it. */
    private fun openTeam(activity: Activity, id: String) {
        // At a JVM's first start the start-up may put Home back over the tab set before it ends: set it again until the team shows.
        settleUntil(activity) { AppStateHolders.setScreen(AppMode.We); ScreenReader.settle(100); tagged(activity, "we.team.$id") != null }
        click(activity, "we.team.$id")
    }

    @Test
    fun familyMapSurveyStepAndGoalPagesOpenFromTheFamilyHome() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        openTeam(activity, id)

        // A new family starts with its map: answering every question closes the round.
        click(activity, "fam.start.map")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Карта семьи") }
        click(activity, "fam.collecting.answer")
        repeat(7) {
            click(activity, "fam.survey.opt.8")
            click(activity, "fam.survey.next")
        }
        // The closed round's map page shows the family's spheres.
        click(activity, "fam.map.$id")
        settleUntil(activity) { texts(activity).contains("Здоровье 8 → 8") }
        back(activity)
        // The closed map gives the family its step of the week.
        click(activity, "fam.weekStep.$id")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Шаг семьи") }
        click(activity, "fam.step.check")
        settleUntil(activity) { ScreenReader.texts(activity).contains("Отмечено") }

        val goal = TeamRepository.buildPayload("POST", JSONObject().put("title", "Гулять вместе").put("count", 3), "/api/teams/$id/family/goals")
            .getJSONObject("goal").getString("id")
        back(activity)
        // A new goal from the home's goals block.
        click(activity, "fam.goal.new")
        type(activity, "fam.goal.title", "Читать вслух")
        // Scrolled to its end, the page's last chip and its button stay clear of the avatar over the tab bar.
        fun holdsTitle(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.TestTag) == "fam.goal.title" || n.children.any { holdsTitle(it) }
        nodes(activity).last { SemanticsActions.ScrollBy in it.config && holdsTitle(it) }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
        ScreenReader.settle()
        frame(activity)
        val me = tagged(activity, "root.me")!!.boundsInRoot
        assertTrue(listOf("fam.chip.month", "fam.goal.create").none { tagged(activity, it)!!.boundsInRoot.overlaps(me) })
        click(activity, "fam.goal.create")
        settleUntil(activity) { TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/family/goals").toString().contains("Читать вслух") && tagged(activity, "fam.goal.title") == null }
        click(activity, "fam.goal.$goal")
        settleUntil(activity) { ScreenReader.tags(activity).contains("fam.entry.save") }
        // A home answer sent before the goal existed lands late: the goal's page stays open.
        app.family.FamilyUtils.sphereMapState.value = app.family.FamilyUtils.sphereMapState.value + (id to JSONObject(app.family.FamilyUtils.sphereMapState.value[id].toString()).put("goals", org.json.JSONArray()))
        repeat(5) { ScreenReader.settle(100); frame(activity) }
        assertTrue(texts(activity).toString(), ScreenReader.tags(activity).contains("fam.entry.save"))
        assertTrue(ScreenReader.texts(activity).contains("Гулять вместе"))
        // Saved, the goal is fetched again with its new title, and the home with a task added before.
        val task = TeamRepository.buildPayload("POST", JSONObject().put("title", "Купить хлеб"), "/api/teams/$id/tasks").getJSONObject("task").getString("id")
        type(activity, "fam.entry.title", "Гулять вдвоём")
        click(activity, "fam.entry.save")
        settleUntil(activity) { app.family.FamilyUtils.goalItemsState.value[goal]?.optString("title") == "Гулять вдвоём" }
        back(activity)

        // The home's people open the family's people; a task row ticks the task; "Кто что видит ›" its sheet.
        click(activity, "fam.people")
        // The family's team page: what Lira remembers (a fact added), and a step of one's own proposed to the family.
        click(activity, "famb.entry.facts")
        type(activity, "facts.input", "Аня не ест орехи")
        nodes(activity).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Запомнить" } == true } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settleUntil(activity) { texts(activity).contains("Аня не ест орехи") }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        click(activity, "famb.entry.bridge")
        click(activity, "team.bridge.sphere.s3")
        // The preview: the step the sphere sent gives.
        val bridged = "Неделя про «Работа»: одно дело вместе"
        settleUntil(activity) { texts(activity).contains(bridged) }
        click(activity, "team.bridge.send")
        settleUntil(activity) { texts(activity).contains("Предложено семье") }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        click(activity, "header.back")
        click(activity, "fam.task.$task")
        settleUntil(activity) { TeamRepository.buildDefaultPayload("GET", "/api/teams/$id").getJSONArray("tasks").getJSONObject(0).optBoolean("done") }
        click(activity, "fam.privacy")
        settleUntil(activity) { texts(activity).contains("Разговоры с Лирой") }

        // Bob, of the family too, shares a vibe: Ann's home lists the decision, which opens the proposal.
        val bob = server.signUp("bob@example.org", "Bob")
        server.teamsById[id]!!.members[bob.first.sub] = JSONObject().put("role", "member").put("family_role", "adult")
        val ann = DalnetorSession.accessToken.value
        DalnetorSession.accessToken.value = bob.second
        // The step Ann proposed reaches the family: Bob's family home shows it.
        app.family.FamilyUtils.refreshFamily(id)
        settleUntil(activity) { app.family.FamilyUtils.sphereMapState.value[id]?.optJSONObject("me")?.optString("sub") == bob.first.sub && texts(activity).contains(bridged) }
        TeamRepository.buildPayload("POST", JSONObject().put("vibe_id", "walks"), "/api/teams/$id/vibes")
        DalnetorSession.accessToken.value = ann
        app.family.FamilyUtils.refreshFamily(id)
        click(activity, "fam.decision.vibe:walks")
        settleUntil(activity) { texts(activity).contains("Bob предлагает") }
        // Ann's own vote takes the decision off her family home.
        click(activity, "famb.prop.yes")
        settleUntil(activity) { tagged(activity, "fam.decision.vibe:walks") == null }
    }

    /** Ann's new family, whose map she answered alone (so its round closed and the family has a step): its id. */
    private fun familyWithMap(): String {
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        TeamRepository.buildPayload("POST", JSONObject().put("s1", 8).put("s4", 4), "/api/teams/$id/family/map/answers")
        return id
    }

    @Test
    fun myAnswerInTheFamilyMapOpensFromWhoSeesWhatAndItsEditOpensTheSurvey() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = familyWithMap()
        // The family switched "Деньги" off: Ann's point there stays hidden.
        TeamRepository.buildPayload("PATCH", JSONObject().put("off", org.json.JSONArray().put("s4")), "/api/teams/$id/family/settings")
        openTeam(activity, id)
        click(activity, "fam.privacy")
        click(activity, "privacy.my-answer")
        settleUntil(activity) { texts(activity).containsAll(listOf("Здоровье", "8")) && tagged(activity, "map.hidden.s4") != null }
        click(activity, "map.mine.edit")
        settleUntil(activity) { tagged(activity, "fam.survey.opt.8") != null }
    }

    @Test
    fun theFamilyStepsPartsAreTakenGivenBackOfferedAndDeclinedAndTheStepIsSwapped() {
        val activity = start()
        val ann = signIn("ann@example.org", "Ann")
        val id = familyWithMap()
        val bob = server.signUp("bob@example.org", "Bob")
        server.teamsById[id]!!.members[bob.first.sub] = JSONObject().put("role", "member").put("family_role", "adult")
        openTeam(activity, id)
        click(activity, "fam.weekStep.$id")
        fun part(p: String) = TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/family/step").getJSONObject("step").getJSONArray("parts")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.optString("id") == p } }
        // Ann takes the first free part, then gives it back.
        click(activity, "fam.step.takepart")
        settleUntil(activity) { part("p1").optBoolean("mine") && tagged(activity, "fam.step.part.release") != null }
        click(activity, "fam.step.part.release")
        settleUntil(activity) { !part("p1").has("taker") && tagged(activity, "fam.step.part.release") == null }
        // Bob offers her two parts: she declines the first and takes the second.
        val annToken = DalnetorSession.accessToken.value
        DalnetorSession.accessToken.value = bob.second
        listOf("p2", "p3").forEach { TeamRepository.buildPayload("POST", JSONObject().put("part", it).put("taker", ann.sub), "/api/teams/$id/family/step") }
        DalnetorSession.accessToken.value = annToken
        app.family.FamilyRepository.loadStep(id)
        click(activity, "fam.step.offer.decline")
        settleUntil(activity) { !part("p2").has("offered_to") && !part("p2").has("taker") && nodes(activity).count { it.config.getOrNull(SemanticsProperties.TestTag) == "fam.step.offer.take" } == 1 }
        click(activity, "fam.step.offer.take")
        settleUntil(activity) { part("p3").optBoolean("mine") }
        // Another step for the week: the next sphere's, once.
        click(activity, "fam.step.swap")
        settleUntil(activity) { texts(activity).contains("Неделя про «Близкие»: одно дело вместе") && tagged(activity, "fam.step.swap") == null }
    }

    @Test
    fun afterAFailedWeekAnAdultMakesTheNextStepSmaller() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = familyWithMap()
        openTeam(activity, id)
        click(activity, "fam.weekStep.$id")
        settleUntil(activity) { tagged(activity, "fam.step.check") != null }
        // The week ends with the step not marked: the members hear of it and the open page offers the decision.
        server.family.endWeek(id)
        settleUntil(activity) { tagged(activity, "fam.chip.smaller") != null }
        click(activity, "fam.chip.smaller")
        click(activity, "fam.step.next")
        settleUntil(activity) { tagged(activity, "fam.step.decided") != null && tagged(activity, "fam.step.check") != null }
        assertEquals(1, TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/family/step").getJSONObject("step").getJSONArray("parts").length())
    }

    @Test
    fun aFamilyOpenedAfterAFailedWeekOffersTheDecision() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = familyWithMap()
        TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/family/step")
        // The week ends with the step not marked, before Ann opens her family.
        server.family.endWeek(id)
        openTeam(activity, id)
        click(activity, "fam.weekStep.$id")
        settleUntil(activity) { tagged(activity, "fam.chip.smaller") != null }
    }

    @Test
    fun aFamilyGoalIsMarkedTodayGetsAStepTickedIsMadeMainAndDoneAndASumGoalTakesAnAmount() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        fun newGoal(body: JSONObject) = TeamRepository.buildPayload("POST", body, "/api/teams/$id/family/goals").getJSONObject("goal").getString("id")
        val goal = newGoal(JSONObject().put("title", "Гулять вместе").put("measure", "count").put("count", 3))
        val sum = newGoal(JSONObject().put("title", "На отпуск").put("measure", "sum").put("amount", 1000))
        fun goal(g: String = goal) = TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/family/goals/$g").getJSONObject("goal")
        // A goal's page is used once its own load landed: an answer landing later would draw the goal as it was before.
        fun open(g: String) { click(activity, "fam.goal.$g"); settleUntil(activity) { app.family.FamilyUtils.goalItemsState.value.containsKey(g) } }
        openTeam(activity, id)
        open(goal)
        click(activity, "fam.goal.mark")
        settleUntil(activity) { texts(activity).contains("1 из 3") }
        type(activity, "fam.goal.step.new", "Выбрать парк")
        click(activity, "fam.goal.step.add")
        settleUntil(activity) { goal().optJSONArray("steps")?.length() == 1 }
        click(activity, "fam.goal.step." + goal().getJSONArray("steps").getJSONObject(0).getString("id"))
        settleUntil(activity) { goal().getJSONArray("steps").getJSONObject(0).optBoolean("done") }
        click(activity, "fam.goal.main")
        settleUntil(activity) { goal().optBoolean("main") && tagged(activity, "fam.goal.main") == null }
        click(activity, "fam.goal.done")
        settleUntil(activity) { goal().has("done_at") && tagged(activity, "fam.goal.mark") == null }
        back(activity)
        open(sum)
        type(activity, "fam.goal.contribute.amount", "250")
        click(activity, "fam.goal.contribute")
        settleUntil(activity) { texts(activity).contains("250 из 1000") }
    }

    /** The phone's calendar, which this host lacks: one writable calendar, its events kept in memory, each busy and confirmed. */
    class CalendarStandIn : android.content.ContentProvider() {
        val events = java.util.concurrent.CopyOnWriteArrayList<android.content.ContentValues>()
        override fun onCreate() = true
        override fun getType(uri: android.net.Uri): String? = null
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            android.database.MatrixCursor(projection!!).apply {
                if (uri.pathSegments[0] == "calendars") addRow(arrayOf<Any>(1L))
                // BEGIN, END, AVAILABILITY (busy), STATUS (confirmed), as HostCalendar.busy asks.
                if (uri.pathSegments[0] == "instances") events.forEach { addRow(arrayOf<Any>(it.getAsLong("dtstart"), it.getAsLong("dtend"), 0, 1)) }
            }
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri {
            if (uri.pathSegments[0] == "events") events += values
            return android.content.ContentUris.withAppendedId(uri, events.size.toLong())
        }
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?): Int {
            events[android.content.ContentUris.parseId(uri).toInt() - 1].putAll(values); return 1
        }
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aCalendarEventWithAnUnnamedAttendeeReadsWithoutASeparatorAndOnceAllowedTheFamilysEventsGoToThePhoneButNotToTheBusyTimes() {
        // The phone's calendar holds an event of Ann's own.
        val phone = Robolectric.setupContentProvider(CalendarStandIn::class.java, android.provider.CalendarContract.AUTHORITY)
        val mine = java.time.Instant.now().plusSeconds(4 * 3600).toEpochMilli().let { it to it + 3_600_000 }
        phone.events += android.content.ContentValues().apply { put("title", "Своё"); put("dtstart", mine.first); put("dtend", mine.second) }
        val activity = start()
        // The notifications' dialog of the start, put off.
        answerPermissions(activity, false)
        val ann = signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дом").put("kind", "family"), "/api/teams").getJSONObject("team").getString("id")
        val at = java.time.OffsetDateTime.now().plusHours(1)
        val event = TeamRepository.buildPayload("POST", JSONObject().put("title", "Стоматолог").put("start", at.toString()).put("end", at.plusHours(1).toString())
            .put("attendees", org.json.JSONArray().put("someone")), "/api/teams/$id/events").getJSONObject("event").getString("id")
        // An event for the whole family, which goes to Ann's phone calendar.
        val pool = TeamRepository.buildPayload("POST", JSONObject().put("title", "Бассейн").put("start", at.toString()).put("end", at.plusHours(1).toString()), "/api/teams/$id/events")
            .getJSONObject("event").getString("id")
        openTeam(activity, id)
        click(activity, "fam.upcoming.$event")
        // The calendar's row of the event: its title alone.
        settleUntil(activity) { tagged(activity, "famb.cal.event.Стоматолог") != null }
        // The family's calendar, whose sync to the phone's calendar asks for the calendar permission.
        assertTrue(texts(activity).contains("Календарь семьи"))
        settleUntil(activity) { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.READ_CALENDAR) == true }
        val row = tagged(activity, "famb.cal.event.Стоматолог")!!
        fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
        assertEquals(listOf("Стоматолог"), texts(row).filter { it.startsWith("Стоматолог") })

        // "Allow": the sync asked for goes on, and the family's event for Ann is copied to her phone calendar.
        answerPermissions(activity, true)
        settleUntil(activity) { phone.events.any { it.getAsString("title") == "Бассейн" } }
        // The pool moved an hour on (the family's home comes again): its copy moves with it, no second copy is added.
        val moved = at.plusHours(2).toInstant().toEpochMilli()
        TeamRepository.buildPayload("PATCH", JSONObject().put("start", at.plusHours(1).toString()).put("end", at.plusHours(2).toString()), "/api/teams/$id/events/$pool")
        TeamRepository.handleUpdate(JSONObject().put("team", id).put("family", "home").toString())
        fun pools() = phone.events.filter { it.getAsString("title") == "Бассейн" }
        settleUntil(activity) { pools().size > 1 || pools().any { it.getAsLong("dtend") == moved } }
        assertEquals(1, pools().size)
        // Busy times sent again (the switch off and on in "Мой календарь в семье"): Ann's own event only, not the family's copy.
        fun busy() = server.teamsById[id]!!.busy[ann.sub]?.map { it.optString("start") to it.optString("end") }
        click(activity, "famb.cal.link")
        click(activity, "famb.cal.busy")
        settleUntil(activity) { busy()?.isEmpty() == true }
        click(activity, "famb.cal.busy")
        settleUntil(activity) { busy()?.isNotEmpty() == true }
        assertEquals(listOf(java.time.Instant.ofEpochMilli(mine.first).toString() to java.time.Instant.ofEpochMilli(mine.second).toString()), busy())

        // The event's page: a thing to bring is added to its list, and the event keeps its title.
        click(activity, "famb.cal.event.Стоматолог")
        type(activity, "famb.ev.item", "Торт")
        click(activity, "famb.ev.item.add")
        fun stored() = server.teamsById[id]!!.events.first { it.optString("id") == event }
        settleUntil(activity) { texts(activity).any { it.startsWith("Торт") } && stored().optJSONArray("items")?.length() == 1 }
        assertEquals("Стоматолог", stored().optString("title"))
    }

    @Test
    fun anEventMadeInATeamsFreeTimeIsRenamedAndDeletedFromItsPage() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Бригада").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
        openTeam(activity, id)
        click(activity, "team.calendar")
        // "Когда все свободны", the next day: its free time starts a new event (today's may be over).
        click(activity, "famb.cal.free")
        settleUntil(activity) { texts(activity).let { it.contains("все свободны") || it.contains("Общего свободного времени нет") } }
        nodes(activity).last { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "›" } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settleUntil(activity) { nodes(activity).any { it.config.getOrNull(SemanticsProperties.TestTag).orEmpty().startsWith("famb.free.") } && texts(activity).contains("‹") }
        click(activity, nodes(activity).firstNotNullOf { it.config.getOrNull(SemanticsProperties.TestTag)?.takeIf { t -> t.startsWith("famb.free.") } })
        type(activity, "famb.ev.title", "Собрание")
        click(activity, "famb.ev.save")
        fun events() = server.teamsById[id]!!.events
        settleUntil(activity) { events().any { it.optString("title") == "Собрание" } }

        // Its page: Ann, who made it, renames it, then deletes it.
        click(activity, "famb.cal.event.Собрание")
        click(activity, "famb.ev.edit")
        type(activity, "famb.ev.title", "Планёрка")
        click(activity, "famb.ev.save")
        settleUntil(activity) { events().singleOrNull()?.optString("title") == "Планёрка" }
        click(activity, "famb.ev.delete")
        click(activity, "famb.ev.delete.ok")
        settleUntil(activity) { events().isEmpty() }
    }

    /** The user answers the system's permission dialog over [activity]: "Allow" when [allow]. */
    private fun answerPermissions(activity: Activity, allow: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission!!
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.requestedPermissions.size) { if (allow) 0 else -1 }))
        ScreenReader.settle()
    }

    /** The back button of a family page. */
    private fun back(activity: Activity) {
        fun described(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Назад") == true || n.children.any { described(it) }
        ScreenReader.semantics(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && described(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle()
    }

    @Test
    fun weListsPeopleAndRoomsARoomOpensTheCommAppAndCallingAPersonOpensTheCallKitScreenAgainstTheKitsServer() {
        val kits = KitsStandIn.start()
        server.sozvUrl = kits.url
        try {
            val activity = start()
            signIn("ann@example.org", "Ann")
            val bob = server.signUp("bob@example.org", "Bob").first
            DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            DalnetorSession.request("POST", "/api/comm/rooms", JSONObject().put("kind", "poll").put("title", "Куда в субботу"))
            AppStateHolders.setScreen(AppMode.We)
            settleUntil(activity) { ScreenReader.texts(activity).contains("Куда в субботу") }

            // A room opens in the comm web app at its route; back closes it.
            click(activity, "room.row.Куда в субботу")
            fun webViews(v: View): List<android.webkit.WebView> = listOfNotNull(v as? android.webkit.WebView) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty())
            fun commApp() = webViews(activity.window.decorView).firstOrNull { shadowOf(it).lastLoadedUrl?.startsWith(server.url + "/api/comm/app#room/") == true }
            settleUntil(activity) { commApp() != null }
            // The page asks for the location, which the user has allowed the app: the page is allowed.
            val answers = mutableListOf<Boolean>()
            shadowOf(commApp()!!).webChromeClient!!.onGeolocationPermissionsShowPrompt(server.url, android.webkit.GeolocationPermissions.Callback { _, allow, _ -> answers += allow })
            settleUntil(activity) { answers == listOf(true) }
            (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
            settleUntil(activity) { commApp() == null }

            click(activity, "we.person." + bob.sub)
            click(activity, "we.person.call")
            var started: Intent? = null
            settleUntil(activity) {
                started = started ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == NativeCallActivity::class.java.name }
                started != null
            }
            assertEquals(NativeCallActivity::class.java.name, started!!.component?.className)
            Robolectric.buildActivity(NativeCallActivity::class.java, started).setup()
            // The caller joins the call's room on the kits' server.
            val room = "call-" + started!!.getStringExtra("callId")!!.substringAfter("call-")
            settleUntil(activity) { kits.tenant.room(room)?.members?.isNotEmpty() == true }
        } finally {
            SozvTenantCall.end()
            server.sozvUrl = null
            kits.stop()
        }
    }

    @Test
    fun aPersonIsBlockedFromWeAndTheirRowThenOpensTheDialogToUnblock() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val bob = server.signUp("bob@example.org", "Bob").first
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.sub))
        DalnetorSession.refresh()
        AppStateHolders.setScreen(AppMode.We)
        fun blocked() = DalnetorSession.getContacts().firstOrNull { it.sub == bob.sub }?.blocked
        click(activity, "we.person." + bob.sub)
        click(activity, "we.person.block")
        settleUntil(activity) { texts(activity).contains("Заблокировать Bob?") }
        click(activity, "we.person.block.confirm")
        settleUntil(activity) { blocked() == true }
        // A blocked person's row opens the dialog to unblock, not the person's actions.
        click(activity, "we.person." + bob.sub)
        settleUntil(activity) { texts(activity).contains("Разблокировать Bob?") && tagged(activity, "we.person.call") == null }
        click(activity, "we.person.block.confirm")
        settleUntil(activity) { blocked() == false }
    }

    @Test
    fun togetherNowStartsARoomInTheCommApp() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        AppStateHolders.setScreen(AppMode.We)
        click(activity, "rooms.new")
        fun webViews(v: View): List<android.webkit.WebView> = listOfNotNull(v as? android.webkit.WebView) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty())
        settleUntil(activity) { webViews(activity.window.decorView).any { shadowOf(it).lastLoadedUrl == server.url + "/api/comm/app#room/new" } }
    }

    @Test
    fun anInviteToWeShowsItsCodeAndTheCodeTakenInTheCardMakesThemPeopleOfEachOther() {
        val activity = start()
        val ann = signIn("ann@example.org", "Ann")
        AppStateHolders.setScreen(AppMode.We)
        // The care kit made for Mom comes back with its code.
        click(activity, "we.helpSetup")
        click(activity, "help.send")
        settleUntil(activity) { texts(activity).any { it.startsWith("K-") } }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        click(activity, "we.people.invite")
        settleUntil(activity) { texts(activity).any { it.startsWith("Код ") } }
        val code = texts(activity).first { it.startsWith("Код ") }.removePrefix("Код ")

        // Bob types Ann's code into the card and takes it: Ann is among his people.
        DalnetorSession.accessToken.value = server.signUp("bob@example.org", "Bob").second
        type(activity, "invite.code", code)
        click(activity, "invite.accept")
        settleUntil(activity) { tagged(activity, "we.person." + ann.sub) != null && tagged(activity, "invite.code") == null }
    }

    @Test
    fun aTeamIsCreatedInvitesAMemberWhoseRoleChangesAndGetsTasksAPollAndARetro() {
        val activity = start()
        val ann = signIn("ann@example.org", "Ann")
        val bob = server.signUp("bob@example.org", "Bob")
        DalnetorSession.request("POST", "/api/comm/people", JSONObject().put("sub", bob.first.sub))
        AppStateHolders.setScreen(AppMode.We)

        click(activity, "teams.new")
        click(activity, "teams.kind.crew")
        type(activity, "teams.name", "Ремонт")
        click(activity, "teams.create")
        settleUntil(activity) { TeamRepository.getTeams().any { it.name == "Ремонт" } && tagged(activity, "team.member." + ann.sub) != null }
        val id = TeamRepository.getTeams().first { it.name == "Ремонт" }.id

        // Bob gets the invite and takes it.
        click(activity, "team.invite")
        click(activity, "team.invite." + bob.first.sub)
        settleUntil(activity) { texts(activity).contains("приглашение отправлено") }
        // On Bob's phone the We tab lists the invite; a tap takes it.
        DalnetorSession.accessToken.value = bob.second
        TeamRepository.reload()
        click(activity, "we.invite.$id")
        fun viewer() = TeamRepository.getTeamsById()[id]?.members.orEmpty().filterIsInstance<app.connect.Member>().firstOrNull { it.me }?.person?.sub
        settleUntil(activity) { viewer() == bob.first.sub }
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
        TeamRepository.reload()
        TeamRepository.fetchTeam({ Unit }, id)
        // The repository's answers land in any order: nothing fetched before the role changes may land after it,
        // and a fetch made with Bob's session that lands last is fetched again.
        val pool = TeamRepository::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(TeamRepository) as java.util.concurrent.ThreadPoolExecutor
        settleUntil(activity) {
            val idle = pool.activeCount == 0 && pool.queue.isEmpty()
            if (idle && viewer() != ann.sub) TeamRepository.fetchTeam({ Unit }, id)
            idle && viewer() == ann.sub
        }

        // Ann makes Bob a manager in his sheet.
        click(activity, "team.member." + bob.first.sub)
        click(activity, "team.member.admin")
        settleUntil(activity) { texts(activity).contains("управляющий") }
        // And gives him a caption in his sheet.
        click(activity, "team.member." + bob.first.sub)
        click(activity, "team.member.title")
        type(activity, "team.member.caption", "маляр")
        click(activity, "team.member.caption.save")
        settleUntil(activity) { server.teamsById[id]!!.members[bob.first.sub]?.optString("title") == "маляр" }

        // A task is added and ticked.
        type(activity, "team.task.new", "Купить краску")
        val add = nodes(activity).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Добавить дело") == true } }
        add.config[SemanticsActions.OnClick].action!!.invoke()
        click(activity, "team.task.done.Купить краску")
        settleUntil(activity) { TeamRepository.buildDefaultPayload("GET", "/api/teams/$id").getJSONArray("tasks").getJSONObject(0).optBoolean("done") }

        // A poll in the team calendar gets Ann's vote.
        val poll = TeamRepository.buildPayload("POST", JSONObject().put("question", "Когда красим?").put("options", org.json.JSONArray(listOf("суббота", "воскресенье"))),
            "/api/teams/$id/polls").getJSONObject("poll").getString("id")
        click(activity, "team.calendar")
        click(activity, "famb.cal.polls")
        click(activity, "famb.poll.$poll.суббота")
        settleUntil(activity) { TeamRepository.buildDefaultPayload("GET", "/api/teams/$id/polls").getJSONArray("polls").getJSONObject(0).getJSONObject("votes").has(ann.sub) }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        // The team's vibes: the audience sheet, where vibes are proposed and voted on.
        click(activity, "team.vibes")
        settleUntil(activity) { ShadowDialog.getShownDialogs().any { it.isShowing } }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        ScreenReader.settle()

        // A retro note.
        click(activity, "team.retro")
        type(activity, "retro.input", "Краска кончилась")
        click(activity, "retro.add")
        settleUntil(activity) { texts(activity).contains("Краска кончилась") }
    }

    @Test
    fun aVibeSharedFromATeamsVibesSheetIsSwitchedOnForTheTeam() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val manifest = JSONObject().put("id", "notes").put("name", "Notes").put("icon", "glyph:star").put("version", "1.0.0").put("sphere", "s3").put("entry", "index.html")
        DalnetorSession.request("POST", "/api/vibes", JSONObject().put("id", "notes").put("manifest", manifest).put("files", JSONObject().put("index.html", "<html></html>")))
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Бригада").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
        server.teamsById[id]!!.members[server.signUp("bob@example.org", "Bob").first.sub] = JSONObject().put("role", "member")
        openTeam(activity, id)

        // The team's vibes sheet speaks of the team, not of a family.
        click(activity, "team.vibes")
        settleUntil(activity) { texts(activity).contains("Пока ни одного вайба. Добавьте свой — «+» вверху.") && "Вайбы семьи" !in texts(activity) }
        // Ann, its owner, switches her vibe on for the team: no family section asked, the whole team sees it.
        click(activity, "famb.vibes.add")
        click(activity, "famb.vibe.pick.notes")
        settleUntil(activity) { texts(activity).contains("вся команда") && tagged(activity, "famb.vibe.category") == null }
        click(activity, "famb.vibe.send")
        settleUntil(activity) { server.teamsById[id]!!.vibes.any { it.optString("vibe_id") == "notes" && it.optString("status") == "on" } }
        val shared = server.teamsById[id]!!.vibes.single().optString("id")
        settleUntil(activity) { tagged(activity, "famb.vibe.$shared") != null && texts(activity).contains("ВКЛЮЧЕНЫ") }
    }

    @Test
    fun aTeamsHomeListsTheVibesThatAreOnAndOneSwitchedOnInTheVibesSheetOnceItCloses() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Бригада").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
        val bob = server.signUp("bob@example.org", "Bob")
        server.teamsById[id]!!.members[bob.first.sub] = JSONObject().put("role", "member")
        // Bob's vibe is only proposed: the home lists it not.
        val ann = DalnetorSession.accessToken.value
        DalnetorSession.accessToken.value = bob.second
        val shared = TeamRepository.buildPayload("POST", JSONObject().put("vibe_id", "walks"), "/api/teams/$id/vibes").getJSONObject("vibe").getString("id")
        DalnetorSession.accessToken.value = ann
        openTeam(activity, id)
        click(activity, "team.vibes")
        assertTrue(tagged(activity, "team.vibe.$shared") == null)
        // Ann switches it on in the sheet; closed, the sheet leaves the home listing it.
        click(activity, "famb.vibe.$shared")
        click(activity, "famb.prop.enable")
        settleUntil(activity) { server.teamsById[id]!!.vibes.single().optString("status") == "on" && tagged(activity, "famb.prop.enable") == null }
        // Back out of the proposal, then out of the sheet.
        repeat(2) { nodes(activity).last { it.config.getOrNull(SemanticsProperties.TestTag) == "header.back" }.config[SemanticsActions.OnClick].action!!.invoke(); ScreenReader.settle() }
        settleUntil(activity) { tagged(activity, "team.vibe.$shared") != null }
    }

    @Test
    fun aTeamInviteIsDeclinedFromTheWeTab() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val bob = server.signUp("bob@example.org", "Bob")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Дача").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
        TeamRepository.buildPayload("POST", JSONObject().put("role", "member").put("to", bob.first.sub), "/api/teams/$id/invites")
        DalnetorSession.accessToken.value = bob.second
        TeamRepository.reload()
        AppStateHolders.setScreen(AppMode.We)
        click(activity, "we.invite.decline.$id")
        settleUntil(activity) { server.teamsById[id]!!.invites.isEmpty() && tagged(activity, "we.invite.$id") == null && !server.teamsById[id]!!.members.containsKey(bob.first.sub) }
    }

    @Test
    fun aTeamTaskIsHandedToAMemberFromItsMenuTakenBackAndDeleted() {
        // The task menu is a popup, which asks for a frame after every frame: frames run only as the clock is moved.
        ShadowChoreographer.setPaused(true)
        try {
            val activity = start()
            signIn("ann@example.org", "Ann")
            val bob = server.signUp("bob@example.org", "Bob").first
            val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Кухня").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
            server.teamsById[id]!!.members[bob.sub] = JSONObject().put("role", "member")
            TeamRepository.buildPayload("POST", JSONObject().put("title", "Купить плитку"), "/api/teams/$id/tasks")
            TeamRepository.reload()
            openTeam(activity, id)
            fun task() = server.teamsById[id]!!.tasks.firstOrNull()
            click(activity, "team.task.Купить плитку")
            click(activity, "team.task.assign." + bob.sub)
            settleUntil(activity) { task()?.optString("assignee") == bob.sub && texts(activity).contains("делает Bob") }
            click(activity, "team.task.Купить плитку")
            click(activity, "team.task.unassign")
            settleUntil(activity) { task()?.has("assignee") == false && !texts(activity).contains("делает Bob") }
            click(activity, "team.task.Купить плитку")
            click(activity, "team.task.delete")
            settleUntil(activity) { task() == null && tagged(activity, "team.task.Купить плитку") == null }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    @Test
    fun aTeamWithCallsShowsItsCallDevicesWhereACodeConnectsADeviceThatIsThenDisconnected() {
        val activity = start()
        signIn("ann@example.org", "Ann")
        val id = TeamRepository.buildPayload("POST", JSONObject().put("name", "Офис").put("kind", "crew"), "/api/teams").getJSONObject("team").getString("id")
        server.teamsById[id]!!.calls = true
        // A computer took a code the team gave earlier.
        val earlier = TeamRepository.buildPayload("POST", JSONObject(), "/api/teams/$id/sozv/connect").getString("code")
        val device = server.connectSozvDevice(earlier, "Ноутбук", "macos")!!
        TeamRepository.reload()
        openTeam(activity, id)
        click(activity, "team.calls")
        // The sheet: a new code, as QR tiles and as text with its time left, and the computer among the devices.
        settleUntil(activity) { tagged(activity, "team.calls.qr.connect") != null && texts(activity).any { it.startsWith("Код действует ещё ") } }
        assertTrue(server.teamsById[id]!!.sozvCodes.contains(tagged(activity, "team.calls.code")!!.config[SemanticsProperties.Text].first().text))
        click(activity, "team.calls.device." + device.getInt("id"))
        click(activity, "team.calls.revoke.confirm")
        settleUntil(activity) { !device.getBoolean("call_here") && tagged(activity, "team.calls.device." + device.getInt("id")) == null }
    }

    /**
     * The Android keystore, which this host lacks: keys kept in memory by alias, AES keys made from
     * their KeyGenParameterSpec. Registered under the provider name the app asks for.
     */
    class KeyStoreStandIn : java.security.Provider("AndroidKeyStore", "1.0", "in-memory Android keystore for tests") {
        class Store : java.security.KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
            override fun engineGetCertificateChain(alias: String?) = null
            override fun engineGetCertificate(alias: String?) = null
            override fun engineGetCreationDate(alias: String?) = null
            override fun engineSetKeyEntry(alias: String, key: java.security.Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) { keys[alias] = key }
            override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String?, cert: java.security.cert.Certificate?) = throw UnsupportedOperationException()
            override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
            override fun engineAliases() = java.util.Collections.enumeration(keys.keys)
            override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
            override fun engineSize() = keys.size
            override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
            override fun engineIsCertificateEntry(alias: String?) = false
            override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
            override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
            override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
        }

        class AesKeys : javax.crypto.KeyGeneratorSpi() {
            private var alias: String? = null
            override fun engineInit(random: java.security.SecureRandom?) {}
            override fun engineInit(params: java.security.spec.AlgorithmParameterSpec, random: java.security.SecureRandom?) {
                alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
                specs[params.keystoreAlias] = params
            }
            override fun engineInit(keysize: Int, random: java.security.SecureRandom?) {}
            override fun engineGenerateKey(): javax.crypto.SecretKey =
                javax.crypto.KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { key -> alias?.let { keys[it] = key } }
        }

        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", AesKeys::class.java.name)
        }

        companion object {
            val keys = java.util.concurrent.ConcurrentHashMap<String, java.security.Key>()
            val specs = java.util.concurrent.ConcurrentHashMap<String, android.security.keystore.KeyGenParameterSpec>()
        }
    }

    private fun promptModel(activity: androidx.fragment.app.FragmentActivity) = androidx.lifecycle.ViewModelProvider(activity)[androidx.biometric.BiometricViewModel::class.java]

    private fun promptCipher(activity: androidx.fragment.app.FragmentActivity) = androidx.biometric.BiometricViewModel::class.java.getDeclaredMethod("getCryptoObject")
        .apply { isAccessible = true }.invoke(promptModel(activity))?.let { (it as androidx.biometric.BiometricPrompt.CryptoObject).cipher }

    /** The user's finger on the biometric prompt open over [activity]: the prompt succeeds with its crypto object. */
    private fun passBiometrics(activity: androidx.fragment.app.FragmentActivity) {
        val model = promptModel(activity)
        fun call(name: String) = androidx.biometric.BiometricViewModel::class.java.getDeclaredMethod(name).apply { isAccessible = true }.invoke(model)
        val crypto = call("getCryptoObject")
        val result = androidx.biometric.BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(androidx.biometric.BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
            .newInstance(crypto, androidx.biometric.BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        (call("getClientCallback") as androidx.biometric.BiometricPrompt.AuthenticationCallback).onAuthenticationSucceeded(result)
        ScreenReader.settle()
    }

    @Test
    fun aVaultFormSavesACredentialAndARequestIsGrantedWithBiometrics() {
        if (java.security.Security.getProvider("AndroidKeyStore") == null) java.security.Security.addProvider(KeyStoreStandIn())
        val activity = start() as androidx.fragment.app.FragmentActivity
        val ann = signIn("ann@example.org", "Ann")
        DalnetorSession.request("POST", "/api/vault/forms", JSONObject().put("service", "clinic").put("title", "Клиника").put("login_label", "Почта")
            .put("scopes", org.json.JSONArray().put(JSONObject().put("key", "book").put("title", "Записывать").put("allowed", true).put("required", true))))

        // A vault push brings the form up; the credential is sealed on this phone and saved.
        controller!!.newIntent(Intent().putExtra("kind", "vault_request"))
        type(activity, "vault.form.login", "ann@mail.example")
        type(activity, "vault.form.password", "s3cret")
        click(activity, "vault.form.save")
        passBiometrics(activity)
        settleUntil(activity) { server.items(ann.sub, "/api/vault/items").length() == 1 }
        val item = server.items(ann.sub, "/api/vault/items").getJSONObject(0).getString("id")
        // The vault key opens only behind the user's biometrics.
        assertTrue(KeyStoreStandIn.specs[app.vault.getKeyId(activity)]!!.isUserAuthenticationRequired)

        // An executor asks for it; the request sheet grants it behind the biometric prompt.
        val executor = java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val request = DalnetorSession.request("POST", "/api/vault/requests", JSONObject().put("purpose", "Записать к врачу").put("item_id", item)
            .put("executor_key", android.util.Base64.encodeToString(executor.public.encoded, android.util.Base64.NO_WRAP))).getString("id")
        controller!!.newIntent(Intent().putExtra("kind", "vault_request"))
        settleUntil(activity) { texts(activity).contains("· Записывать") }
        val sealing = promptCipher(activity)
        click(activity, "vault.grant")
        // The item is fetched first; then its prompt opens with a cipher of its own.
        settleUntil(activity) { promptCipher(activity).let { it != null && it !== sealing } }
        passBiometrics(activity)
        settleUntil(activity) { server.family.grants.containsKey(request) }
        val opened = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply { init(javax.crypto.Cipher.DECRYPT_MODE, executor.private) }
            .doFinal(android.util.Base64.decode(server.family.grants[request], android.util.Base64.NO_WRAP))
        assertEquals("s3cret", JSONObject(String(opened)).getString("password"))
        settleUntil(activity) { tagged(activity, "vault.request") == null }

        // Two more requests, the first put off: a push for the second opens the second.
        val key = android.util.Base64.encodeToString(executor.public.encoded, android.util.Base64.NO_WRAP)
        DalnetorSession.request("POST", "/api/vault/requests", JSONObject().put("purpose", "Записать к зубному").put("item_id", item).put("executor_key", key))
        controller!!.newIntent(Intent().putExtra("kind", "vault_request"))
        click(activity, "vault.dismiss")
        val second = DalnetorSession.request("POST", "/api/vault/requests", JSONObject().put("purpose", "Записать к окулисту").put("item_id", item).put("executor_key", key)).getString("id")
        controller!!.newIntent(Intent().putExtra("kind", "vault_request").putExtra("id", second))
        settleUntil(activity) { texts(activity).contains("Записать к окулисту") }

        // The settings' vault lists the saved access (its tip seen before).
        click(activity, "vault.dismiss")
        app.tour.TourManager.preferences.edit().putBoolean("tip.vault", true).apply()
        click(activity, "root.me")
        click(activity, "me.vault")
        settleUntil(activity) { tagged(activity, "vault.request") == null && texts(activity).contains("Клиника") }
    }

    @Test
    fun aVaultPushWhileTheAppIsOpenBringsItsFormUp() {
        val activity = start()
        signIn("dan@example.org", "Dan")
        DalnetorSession.request("POST", "/api/vault/forms", JSONObject().put("service", "bank").put("title", "Банк"))
        // The push comes to the app's messaging service while the app is on screen.
        val messaging = Robolectric.buildService(DalnetorMessagingService::class.java).create().get()
        messaging.onMessageReceived(RemoteMessage(android.os.Bundle().apply { putString("kind", "vault_request") }))
        settleUntil(activity) { tagged(activity, "vault.form") != null && texts(activity).contains("Банк") }
    }

    @Test
    fun theSettingsVaultAddsAnAccessAndShowsItBehindTheFinger() {
        if (java.security.Security.getProvider("AndroidKeyStore") == null) java.security.Security.addProvider(KeyStoreStandIn())
        val activity = start() as androidx.fragment.app.FragmentActivity
        signIn("bea@example.org", "Bea")
        app.tour.TourManager.preferences.edit().putBoolean("tip.vault", true).apply()
        click(activity, "root.me")
        click(activity, "me.vault")
        // Nothing saved yet: the notice and the empty hint; "Добавить доступ" opens the form, saved through the finger.
        settleUntil(activity) { texts(activity).any { it.startsWith("Пока пусто") } }
        nodes(activity).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Добавить доступ") } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        type(activity, "vault.form.title", "Почта")
        type(activity, "vault.form.login", "bea@mail.example")
        type(activity, "vault.form.password", "pa55")
        click(activity, "vault.form.save")
        passBiometrics(activity)
        // The access is listed; picked, its card shows it by the finger.
        settleUntil(activity) { texts(activity).contains("Почта") && tagged(activity, "vault.form") == null }
        nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Почта" } }.config[SemanticsActions.OnClick].action!!.invoke()
        val sealing = promptCipher(activity)
        click(activity, "vault.reveal")
        // The item is fetched first; then its prompt opens with a cipher of its own.
        settleUntil(activity) { promptCipher(activity).let { it != null && it !== sealing } }
        passBiometrics(activity)
        settleUntil(activity) { tagged(activity, "vault.revealed.password") != null }
        assertTrue(texts(activity).contains("pa55"))
    }
}
