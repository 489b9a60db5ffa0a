package it.dalnetor.app.lira

import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.lira.LiraCallManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** The live Lira call's notification actions (job 10): end and mute, on the manager's current session. */
@RunWith(RobolectricTestRunner::class)
class LiveCallActionReceiverTest {
    companion object {
        private lateinit var server: BackendServer

        /** Ending a call reloads the chat: the clients are pointed at the stand-in (they keep the address they first read). */
        @BeforeClass @JvmStatic
        fun startServer() {
            server = BackendServer().start()
            System.setProperty("dalnetor.backend", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun endActionEndsTheCallAndStopsItsService() {
        LiraCallManager.start(context)
        val session = LiraCallManager.currentSession()!!
        val service = Robolectric.buildService(LiveCallService::class.java).create().startCommand(0, 1).get()
        LiveCallActionReceiver().onReceive(context, Intent("it.dalnetor.app.LIVE_END"))
        assertNull(LiraCallManager.currentSession())
        assertTrue(session.closed)
        assertNull(LiveCallService.instance)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun muteActionFlipsTheMicrophoneBothWays() {
        LiraCallManager.start(context)
        val session = LiraCallManager.currentSession()!!
        val heard = ArrayList<Boolean>()
        session.audioConfig = { heard.add(it) }
        val mute = Intent("it.dalnetor.app.LIVE_MUTE")
        LiveCallActionReceiver().onReceive(context, mute)
        assertTrue(session.isReady)
        LiveCallActionReceiver().onReceive(context, mute)
        assertEquals(listOf(true, false), heard)
        LiveCallActionReceiver().onReceive(context, Intent("it.dalnetor.app.LIVE_END"))
    }
}
