package one.sozv.chatkit.voice

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import one.messaging.chatkit.SozvChatAgent
import one.sozv.chatkit.call.SozvTenantCallArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.kits.KitsStandIn

@RunWith(RobolectricTestRunner::class)
class SozvAgentVoiceTest {

	private lateinit var server: KitsStandIn

	@Before
	fun start() {
		server = KitsStandIn.start()
	}

	@After
	fun stop() {
		SozvAgentVoice.current?.end()
		SozvAgentVoice.setEnabled(false)
		server.stop()
	}

	private fun args(room: String) = SozvTenantCallArgs(
		apiBaseUrl = server.url,
		roomToken = room,
		participantToken = "caller-$room",
		agent = SozvChatAgent.builder("agent-7").name("Mira").build(),
	)

	private fun waitFor(what: String, done: () -> Boolean) {
		val until = System.currentTimeMillis() + 10_000
		while (!done()) {
			check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(20)
		}
	}

	@Test
	fun presentWithVoiceEnabledStartsAVoiceSessionWithTheAgent() {
		SozvAgentVoice.setEnabled(true)
		val host = Robolectric.buildActivity(Activity::class.java).setup().get()
		val options = SozvAgentVoiceOptions.builder().preroll(false).build()

		val session = SozvAgentVoice.present(host, args("room-1"), options)!!

		assertEquals(session, SozvAgentVoice.current)
		assertEquals(SozvAgentVoiceActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
		// The call's signaling attaches the agent on the stand-in and starts the agent call; the agent reports ready.
		waitFor("agent ready") { session.isAgentReady }
		assertEquals("agent-7", server.tenant.room("room-1")?.agentId)
		assertTrue(SozvAgentVoice.isVoiceCall(session.callId))
		// A typed turn goes into the room's chat over the call's signaling.
		session.send("  Book a table  ")
		waitFor("typed turn") { server.chat.roomMessages("room-1").any { it["content"] == "Book a table" } }

		session.end()
		assertTrue(session.isEnded)
		assertNull(SozvAgentVoice.current)
	}

	@Test
	fun aFailedResolveShowsTheSessionAsFailed() {
		SozvAgentVoice.setEnabled(true)
		val host = Robolectric.buildActivity(Activity::class.java).setup().get()
		val agent = SozvChatAgent.builder("agent-7").build()

		val session = SozvAgentVoice.present(host, agent, SozvAgentVoiceResolver { it.onFailed("no_room") })!!
		shadowOf(Looper.getMainLooper()).idle()

		assertEquals(SozvAgentVoiceState.FAILED, session.state)
		assertTrue(session.failureReason!!.isNotBlank())
	}

	@Test
	fun presentWhileDisabledOpensNoVoiceSession() {
		val host = Robolectric.buildActivity(Activity::class.java).setup().get()

		assertNull(SozvAgentVoice.present(host, args("room-2")))
		assertNull(SozvAgentVoice.current)
	}

	private fun texts(view: View): List<String> = when (view) {
		is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
		is TextView -> listOf(view.text.toString())
		else -> emptyList()
	}

	@Test
	fun theVoiceScreenSaysWhatTheSessionDoesWithNoCallStripDocked() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
		SozvAgentVoice.setEnabled(true)
		val host = Robolectric.buildActivity(Activity::class.java).setup().get()
		val session = SozvAgentVoice.present(host, args("room-3"), SozvAgentVoiceOptions.builder().preroll(false).build())!!
		val screen = Robolectric.buildActivity(SozvAgentVoiceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

		waitFor("agent ready") { session.isAgentReady }
		// The orb's word says "listening", none "connecting"; the host's call strip docks not over the kit's own screen.
		waitFor("the orb to follow the session") { texts(screen.window.decorView).contains("listening") }
		assertEquals(1, texts(screen.window.decorView).count { it == "listening" })
		assertFalse(texts(screen.window.decorView).contains("connecting"))
	}

	@Test
	fun whatIsTypedOnALightVoiceScreenIsNotWhiteOnItsLightBackground() {
		SozvAgentVoice.setEnabled(true)
		val host = Robolectric.buildActivity(Activity::class.java).setup().get()
		SozvAgentVoice.present(host, args("room-4"), SozvAgentVoiceOptions.builder().preroll(false).isDarkTheme(false).build())!!
		val screen = Robolectric.buildActivity(SozvAgentVoiceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

		screen.window.decorView.findViewWithTag<View>("write").performClick()
		fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
		val typed = field(screen.window.decorView)!!
		typed.setText("Book a table")
		assertEquals(View.VISIBLE, (typed.parent as View).visibility)
		assertNotEquals(Color.WHITE, typed.currentTextColor)
	}
}
