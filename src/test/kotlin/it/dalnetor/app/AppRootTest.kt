package it.dalnetor.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.home.AppStateHolders
import app.ui2.AppMode
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The root as MainActivity composes it (mainActivityContent); moves onto MainActivity once it compiles. */
@RunWith(RobolectricTestRunner::class)
class AppRootTest {
    @Test
    fun startsOnHomeAndShowsTheTabSetScreenAsksFor() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { mainActivityContent() }
        ScreenReader.settle()
        assertTrue(ScreenReader.tags(activity).contains("screen.home"))
        for (mode in listOf(AppMode.We, AppMode.Lira, AppMode.Store)) {
            AppStateHolders.setScreen(mode)
            ScreenReader.settle()
            assertTrue(ScreenReader.tags(activity).contains("screen." + mode.name.lowercase()))
            assertNull(AppStateHolders.screenState.value)
        }
    }
}
