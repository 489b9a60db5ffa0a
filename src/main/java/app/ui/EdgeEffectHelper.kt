package app.ui

import android.os.Build
import android.widget.EdgeEffect
import app.home.ChipMode
import app.home.HomeBlocks
import app.home.HomeItem
import app.home.HomeSection
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Density
import org.json.JSONObject
import kotlin.math.roundToInt
import kotlin.enums.EnumEntries
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

object EdgeEffectHelper {
    // Fling physics of the platform's scrollers: friction and the deceleration curve.
    private const val SCROLL_FRICTION = 0.015
    private val DECELERATION_RATE = ln(0.78) / ln(0.9)
    private val DECEL_MINUS_ONE = DECELERATION_RATE - 1.0

    @JvmField
    public var icon: ImageVector? = null

    @JvmField
    public var altIcon: ImageVector? = null

    /**
     * Lets [targetEdge] absorb a fling of velocity [delta] when the fling's distance does not exceed
     * the edge's current stretch scaled by [axisSize]. Returns the absorbed velocity, or 0 if none.
     */
    @JvmStatic
    public fun absorbEdge(targetEdge: EdgeEffect, delta: Float, axisSize: Float, scrollConfig: Density): Float {
        // Physical deceleration coefficient for the current density.
        val deceleration = (scrollConfig.density * 386.0878f * 160.0f * 0.84f).toDouble()
        val boostedVel = (abs(delta) * 0.35f).toDouble()
        val boostedVelNDensity = SCROLL_FRICTION * deceleration
        val ln = ln(boostedVel / boostedVelNDensity)
        val distance =
            (exp(DECELERATION_RATE / DECEL_MINUS_ONE * ln) * boostedVelNDensity).toFloat()
        // The limit is the edge's current stretch times axisSize. Before API 31 the limit is 0, so
        // only a fling whose computed distance is 0 gets absorbed.
        if (distance <= (axisSize * if (Build.VERSION.SDK_INT >= 31) targetEdge.distance else 0f)) {
            val absorbedValue = delta.roundToInt()
            if (Build.VERSION.SDK_INT >= 31) {
                targetEdge.onAbsorb(absorbedValue)
            } else {
                // Before API 31, onAbsorb runs only on a finished edge, but delta is still
                // returned as absorbed.
                if (targetEdge.isFinished) {
                    targetEdge.onAbsorb(absorbedValue)
                }
            }

            return delta
        }

        return 0F
    }

    /**
     * Reads the home layout settings (section order, hidden sections, search mode, intent order and
     * hidden intents) from [root].
     */
    @JvmStatic
    public fun edgeSplineAlt(root: JSONObject): HomeBlocks {
        val order = collectUnique(
            getStringList(root, "order"), HomeSection.entries, HomeSection::key,
        )
        // Search is always removed from this set, so it can never be hidden. Unknown keys are
        // dropped.
        val offSet = getStringList(root, "off")
            .mapNotNull { key -> HomeSection.entries.find { it.key == key } }
            .toSet() - HomeSection.Search

        val chipModeValue = root.optString("search", "")
        // A missing or unknown search mode falls back to Chips.
        val chipMode = ChipMode.entries.find { it.key == chipModeValue } ?: ChipMode.Chips

        val intentsOrder = collectUnique(
            getStringList(root, "intents"), HomeItem.entries, HomeItem::key,
        )

        val intentsOff = getStringList(root, "intents_off")
            .mapNotNull { key -> HomeItem.entries.find { it.key == key } }
            .toSet()

        return HomeBlocks(
            order = order,
            off = offSet,
            search = chipMode,
            intents = intentsOrder,
            intentsOff = intentsOff,
        )
    }

    @JvmStatic
    public fun getStringList(root: JSONObject, key: String): List<String> = root.optJSONArray(key)?.let { array ->
        (0 until array.length()).map { i -> array.optString(i) }
    } ?: emptyList()

    /**
     * Resolves a list of stored keys against [catalog], dropping unknown and repeated
     * keys, then appends the catalog entries missing from [stored].
     */
    @JvmStatic
    public fun <T : Enum<T>> collectUnique(stored: List<String>, catalog: EnumEntries<T>, keyOf: (T) -> String): ArrayList<T> {
        val out = ArrayList<T>()
        for (k in stored) {
            val item = catalog.firstOrNull { keyOf(it) == k }
            // Only the first occurrence of a known key counts, so stored duplicates keep their
            // earliest position.
            if (item != null && item !in out) out.add(item)
        }
        // Every catalog entry ends up exactly once. For example, stored [b, x, b] over catalog [a,
        // b, c] gives [b, a, c].
        catalog.forEach { if (it !in out) out.add(it) }
        return out
    }
}
