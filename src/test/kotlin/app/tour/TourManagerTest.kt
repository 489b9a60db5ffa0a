package app.tour

import androidx.compose.runtime.mutableStateOf
import app.home.AppStateHolders
import app.onboarding.OnboardingData
import app.ui2.AppMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 8: the first-start tour walks its steps and ends; tips show once each. */
@RunWith(RobolectricTestRunner::class)
class TourManagerTest {
    @Before
    fun setUp() {
        OnboardingData.init(RuntimeEnvironment.getApplication())
        it.dalnetor.app.DalnetorAccount.appContext = RuntimeEnvironment.getApplication()
        TourManager.preferences.edit().clear().apply()
        TourManager.muted.value = true
    }

    @Test
    fun tourWalksEveryStepAndFinishes() {
        TourManager.goTo(TourStep.Intro)
        TourManager.advance()
        assertEquals(TourStep.Spheres, TourManager.tourState.value)
        val seen = mutableListOf(TourStep.Spheres)
        while (TourManager.tourState.value != TourStep.Done) {
            TourManager.advance()
            seen += TourManager.tourState.value!!
        }
        assertEquals(TourStep.entries.drop(1), seen)
        assertEquals(AppMode.Home, AppStateHolders.screenState.value)
        TourManager.advance()
        assertNull(TourManager.tourState.value)
        assertTrue(TourManager.preferences.getBoolean("done", false))
    }

    @Test
    fun eachTipShowsOnceAndNotWhenTipsAreOff() = runBlocking {
        val tips = PlainRoute(listOf("home.edit", "vault"))
        val shown = mutableStateOf<String?>(null)
        TourManager.tipsEnabled.value = true
        tipPromptCoroutine(tips, mutableStateOf(false), shown)
        assertEquals("home.edit", shown.value)
        tipPromptCoroutine(tips, mutableStateOf(false), shown)
        assertEquals("vault", shown.value)
        TourManager.preferences.edit().clear().apply()
        TourManager.tipsEnabled.value = false
        tipPromptCoroutine(tips, mutableStateOf(false), shown)
        assertNull(shown.value)
    }
}
