package app.ui

import app.home.ChipMode
import app.home.HomeItem
import app.home.HomeSection
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored home layout (job 6) as EdgeEffectHelper.edgeSplineAlt reads it back from odd or partial JSON. */
@RunWith(RobolectricTestRunner::class)
class HomeBlocksReaderTest {
    @Test
    fun unknownAndRepeatedKeysAreDroppedAndMissingOnesAppended() {
        val blocks = EdgeEffectHelper.edgeSplineAlt(
            JSONObject("""{"order":["step","nope","step","search"],"off":["search","family","nope"],"search":"block","intents":["fuel"],"intents_off":["wash"]}""")
        )
        assertEquals(
            listOf(HomeSection.Step, HomeSection.Search, HomeSection.Greeting, HomeSection.Family, HomeSection.Everyday),
            blocks.order,
        )
        // Search can never be hidden.
        assertEquals(setOf(HomeSection.Family), blocks.off)
        assertEquals(ChipMode.Block, blocks.search)
        assertEquals(HomeItem.Fuel, blocks.intents.first())
        assertEquals(HomeItem.entries.size, blocks.intents.size)
        assertEquals(setOf(HomeItem.Wash), blocks.intentsOff)
    }

    @Test
    fun anEmptyObjectGivesTheCatalogOrderAndChips() {
        val blocks = EdgeEffectHelper.edgeSplineAlt(JSONObject("{}"))
        assertEquals(HomeSection.entries.toList(), blocks.order)
        assertEquals(emptySet<HomeSection>(), blocks.off)
        assertEquals(ChipMode.Chips, blocks.search)
    }
}
