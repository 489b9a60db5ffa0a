package app.family2

import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.call.apiBaseUrl
import app.connect.Team
import app.connect.TeamRepository
import app.family.TeamRequest
import app.invite.DalnetorSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/** Job 20: the shared calendar's "when is everyone free" rule (9:00-21:00, windows of two hours or more). */
@RunWith(RobolectricTestRunner::class)
class FreeSlotsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        DalnetorSession.baseUrl = server.url
        apiBaseUrl = server.url
        DalnetorSession.accessToken.value = server.signUp("ann@example.org", "Ann").second
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
    }

    @Test
    fun freeWindowsOfADaySkipEventsAndShortGaps() {
        var made: Result<*>? = null
        TeamRepository.runAsync(TeamRequest("Ивановы", "family", 20)) { made = it as Result<*> }
        val team = await { made }.getOrThrow() as Team
        val monday = ZonedDateTime.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).truncatedTo(ChronoUnit.DAYS)
        // Tuesday: a dentist visit 12:00-14:00 and a call 15:00-20:00 leave 9-12 and nothing else of two hours.
        val tuesday = monday.plusDays(1)
        for ((from, to) in listOf(12 to 14, 15 to 20)) {
            DalnetorApi.request("POST", JSONObject().put("title", "busy").put("everyone", true)
                .put("start", DalnetorApi.toIsoString(tuesday.withHour(from))).put("end", DalnetorApi.toIsoString(tuesday.withHour(to))), "/api/teams/${team.id}/events")
        }
        val events = mutableStateOf<Any?>(null)
        val loading = mutableStateOf<Any?>(null)
        loadEventsEffect(monday, mutableIntStateOf(1), events, team.id, loading)
        val free = await { events.value as JSONObject? }
        val windows = free.getJSONArray("windows")
        assertEquals(1, windows.length())
        assertEquals(9, ZonedDateTime.parse(windows.getJSONObject(0).getString("start")).hour)
        assertEquals(12, ZonedDateTime.parse(windows.getJSONObject(0).getString("end")).hour)
    }
}
