package app.home

import app.ui3.VibeManifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Home layout customisation: which blocks show, how a reorder is saved, and tile sizes and visibility. */
@RunWith(RobolectricTestRunner::class)
class HomeLayoutTest {
    @Before
    fun setUp() {
        it.dalnetor.app.DalnetorAccount.appContext = RuntimeEnvironment.getApplication()
        HomePrefs.load(RuntimeEnvironment.getApplication())
        HomePrefs.clear()
    }

    private fun vibe(id: String, sphere: String) = VibeManifest(
        id, id, "glyph:app", "1.0.0", emptyList(), "app", sphere, "index.html", null, null, null, null,
        null, null, null, null, null, null, null, null, null,
    )

    @Test
    fun reorderAndHidingAreSavedAndReadBack() {
        // The reorder handler of the layout sheet moves Search below Greeting and saves at once.
        val blocks = HomeBlocks.DEFAULT.copy(off = setOf(HomeSection.Family))
        SizeChangeHandler({ b: Any? -> HomePrefs.saveBlocks(b as HomeBlocks) }, blocks, 0).invoke(0, 1)
        val saved = HomePrefs.defaultSize.value
        assertEquals(listOf(HomeSection.Greeting, HomeSection.Search), saved.order.take(2))
        assertFalse(saved.isVisible(HomeSection.Family))
        assertTrue(saved.isVisible(HomeSection.Step))
        // A fresh start reads the same layout from the preferences.
        HomePrefs.defaultSize.value = HomeBlocks.DEFAULT
        HomePrefs.load(RuntimeEnvironment.getApplication())
        assertEquals(saved, HomePrefs.defaultSize.value)
    }

    @Test
    fun searchBlockFollowsItsModeNotTheOffSet() {
        val hidden = HomeBlocks.DEFAULT.copy(search = ChipMode.Hidden)
        assertFalse(hidden.isVisible(HomeSection.Search))
        val off = HomeBlocks.DEFAULT.copy(off = setOf(HomeSection.Search))
        assertTrue(off.isVisible(HomeSection.Search))
        // Off sets are written sorted, whatever order they were switched off in.
        val json = HomeBlocks.DEFAULT.copy(off = linkedSetOf(HomeSection.Step, HomeSection.Family)).toMap()
        assertEquals("[\"family\",\"step\"]", json.getJSONArray("off").toString())
    }

    @Test
    fun tileSizeAndVisibilityRules() {
        HomePrefs.setTileSize("v1", AccountRequest.L)
        assertEquals(AccountRequest.L, HomePrefs.parseTileSize("v1"))
        assertEquals("l", HomePrefs.prefs.getString("size:v1", null))
        // Icon is the default: it removes the override instead of storing it.
        HomePrefs.setTileSize("v1", AccountRequest.Icon)
        assertEquals(AccountRequest.Icon, HomePrefs.parseTileSize("v1"))
        assertFalse(HomePrefs.prefs.contains("size:v1"))

        val family = vibe("v2", "s7")
        val other = vibe("v3", "sx")
        assertTrue(HomePrefs.isTileVisible(family, emptyList()))
        assertFalse(HomePrefs.isTileVisible(family, listOf("s1")))
        // Spheres outside the home sections are never filtered out by the tabs.
        assertTrue(HomePrefs.isTileVisible(other, listOf("s1")))
        HomePrefs.dismissedIds.value = setOf("v2")
        assertFalse(HomePrefs.isTileVisible(family, emptyList()))
        // Pinned wins over dismissed.
        HomePrefs.pinnedIds.value = setOf("v2")
        assertTrue(HomePrefs.isTileVisible(family, listOf("s1")))
    }
}
