package app.onboarding

import it.dalnetor.app.DalnetorAccount
import it.dalnetor.app.VibeCore
import java.nio.file.Files
import java.util.GregorianCalendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: the onboarding state persists, and the life map is scored and turned into a contour. */
@RunWith(RobolectricTestRunner::class)
class OnboardingStoreTest {
    @Before
    fun setUp() {
        VibeCore.init(Files.createTempDirectory("onb").toFile().absolutePath)
        OnboardingData.init(RuntimeEnvironment.getApplication())
        OnboardingStore.state.value = OnbState()
    }

    @Test
    fun savedStateIsLoadedBack() {
        DalnetorAccount.profile.value = DalnetorAccount.Profile("sub-1", "Ann", null)
        val map = LifeMapAnswers(answers = mapOf("health.anchor" to 3), closed = listOf("s7"), finished = 1L)
        OnboardingStore.save(OnbState(done = true, name = "Ann", voice = "calm", speed = 2, map = map, important = listOf("health")))
        // A map that appears is stamped with the signed-in owner.
        assertEquals("sub-1", OnboardingStore.current().mapOwner)

        OnboardingStore.state.value = OnbState()
        OnboardingStore.loaded = false
        OnboardingStore.load()
        val back = OnboardingStore.current()
        assertTrue(back.done)
        assertEquals("Ann", back.name)
        assertEquals(2, back.speed)
        assertEquals(map, back.map)
        assertEquals("sub-1", back.mapOwner)

        // Dropping the map (and with no contour) drops its owner.
        OnboardingStore.update { it.copy(map = null) }
        assertNull(OnboardingStore.current().mapOwner)
    }

    @Test
    fun quizScoresAndContour() {
        val bank = OnboardingData.helper!!
        val m = LifeMapAnswers(
            answers = mapOf("health.anchor" to 1, "health.energy" to 4, "mind.energy" to 2),
            closed = listOf("s7"),
        )
        val scores = LifeMapAnalysis.buildScores(bank, m).associateBy { it.sphere.id }
        // The anchor (4) counts twice beside the other answer (10): (4 + 4 + 10) / 3 = 6.
        assertEquals(6, scores["s1"]!!.index)
        // One answer without an anchor is not enough; a closed sphere is not scored.
        assertEquals(ScoreFallback, scores["s2"]!!.kind)
        assertEquals(SphereClosed, scores["s7"]!!.kind)

        val contour = LifeMapAnalysis.buildSnapshot(listOf(scores["s1"]!!, scores["s2"]!!))
        assertEquals(listOf("s1", "s2"), contour.spheres)
        // Targets: 6 -> 7, an unscored sphere counts as 5 -> 7.
        assertEquals(listOf(6, 5), contour.from)
        assertEquals(listOf(7, 7), contour.to)

        // Three days after a start before the spring-forward change, whose 23-hour day counts whole, the fourth day's sphere is up.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val start = GregorianCalendar(2026, 2, 27, 12, 0).timeInMillis
            assertEquals("s2", pickStep(OnbState(contour = contour.copy(start = start)), GregorianCalendar(2026, 2, 30, 12, 0).timeInMillis)!!.sphere.id)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
