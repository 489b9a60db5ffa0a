package app.connect

import android.os.Looper
import app.call.apiBaseUrl
import app.family.TeamRequest
import app.family2.SetFlagAction
import app.family2.SubmitVibeAction
import app.invite.DalnetorSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Job 19 through the team client (TeamRepository + TeamRequest) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class TeamsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        DalnetorSession.baseUrl = server.url
        apiBaseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    /** Runs the main looper until [what] gives a value (the team client answers on the main thread). */
    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
    }

    private fun run(task: () -> Any?): Any? {
        var out: Result<*>? = null
        TeamRepository.runAsync(task) { out = it as Result<*> }
        return await { out }.getOrThrow()
    }

    @Test
    fun teamIsCreatedAndAMemberInvitedAndJoins() {
        val (_, annToken) = server.signUp("ann@example.org", "Ann")
        val (bob, bobToken) = server.signUp("bob@example.org", "Bob")
        DalnetorSession.accessToken.value = annToken
        val team = run(TeamRequest("Ивановы", "family", 20)) as Team
        assertEquals("owner", team.role)
        val invite = run(TeamRequest(team.id, bob.sub, 19)) as Invite
        assertEquals(bob.sub, invite.to)

        // Bob finds the invite among his pending ones and accepts it with its code.
        DalnetorSession.accessToken.value = bobToken
        TeamRepository.reload()
        val pending = await { TeamRepository.pending.value.firstOrNull { it.teamId == team.id } }
        var joined: Result<*>? = null
        TeamRepository.confirmCode({ joined = it as Result<*> }, pending.code)
        assertEquals(team.id, (await { joined }.getOrThrow() as Team).id)
        TeamRepository.reload()
        assertEquals(2, await { TeamRepository.teams.value.firstOrNull { it.id == team.id } }.members)
    }

    @Test
    fun proposedVibeIsOnOnceTheOtherMemberVotesYes() {
        val (ann, annToken) = server.signUp("ann@example.org", "Ann")
        val (bob, bobToken) = server.signUp("bob@example.org", "Bob")
        DalnetorSession.accessToken.value = annToken
        val team = run(TeamRequest("Клуб", "club", 20)) as Team
        val invite = run(TeamRequest(team.id, bob.sub, 19)) as Invite
        DalnetorSession.accessToken.value = bobToken
        var joined: Result<*>? = null
        TeamRepository.confirmCode({ joined = it as Result<*> }, invite.code)
        await { joined }.getOrThrow()

        // Bob, a member, shares his vibe with the team: it waits for the vote of Ann, its owner.
        assertEquals("proposed", run(SubmitVibeAction("v-cook", false, team.id, "по очереди", null, null)))
        DalnetorSession.accessToken.value = annToken
        var request: Any? = null
        SetFlagAction({ _: Any?, r: Any? -> request = r }, team.id, "v-cook", 0).invoke()
        run(request as () -> Any?)
        // The team's vibe (looked up by vibe id) is on, with Ann's vote recorded.
        val vibe = run(TeamRequest(team.id, "v-cook", 21)) as JSONObject
        assertEquals("on", vibe.getString("status"))
        assertEquals(ann.sub, vibe.getJSONArray("votes").getJSONObject(0).getString("sub"))
        assertTrue(vibe.getJSONArray("waiting").length() == 0 && vibe.getJSONObject("shared_by").getString("sub") == bob.sub)
    }
}
