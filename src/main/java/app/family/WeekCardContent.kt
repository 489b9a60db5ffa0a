/*
 * Draws the body of one card inside a Column, choosing among six layouts by the integer kind and
 * reading every shown value from the single JSONObject data. The Column calls the ColumnScope
 * extension invoke, which dispatches to one private composable per recomposition. Each layout
 * reads its own keys from data through JsonUtils or org.json optional getters and colours text
 * from the palette. Several absent fields fall back to empty text, defaults or skipped rows
 * instead of throwing.
 */
package app.family

import app.ui2.createTextStyle
import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.FamilyScreens.comparisonRow
import app.ui.FamilyScreens2.Divider
import app.ui.FamilyScreens2.TitleWithSubtitle
import app.ui.FamilyScreens2.FilterChipGroup
import app.ui.JsonUtils
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.bodyStyle
import app.ui2.captionStyle
import app.ui2.showTitle
import app.ui2.textStyleOf
import app.family2.FamilyPerson
import app.family2.UppercaseText
import app.family2.formatDateLong
import app.family2.getIconName
import app.family2.getSphere
import app.family2.optStringOrNull
import app.family2.vTitle
import org.json.JSONObject

/**
 * Typed as a ColumnScope extension function, so an instance can be passed directly wherever a
 * Column content lambda is expected.
 */
class WeekCardContent(
    val data: JSONObject,
    val colors: ColorPalette,
    val kind: Int,
) : @Composable ColumnScope.() -> Unit {

    /**
     * Only reorders the arguments, so callers that pass the palette first build exactly the same
     * instance.
     */
    constructor(colors: ColorPalette, data: JSONObject, kind: Int) : this(data, colors, kind)

    // kind selects which card body is drawn
    @Composable
    override fun ColumnScope.invoke() = when (kind) {
        0 -> spheresCard()
        1 -> weekCard()
        2 -> pickCard()
        3 -> openCard()
        // Any kind outside 0 through 4, negatives included, falls through to the declined layout.
        4 -> summaryCard()
        else -> declinedCard()
    }

    @Composable
    private fun spheresCard() {
        // One comparison row is drawn per entry of "spheres", with a divider before every row but
        // the first, so three spheres give two dividers and an empty list draws nothing.
        JsonUtils.getList(data, "spheres").forEachIndexed { i, s ->
            if (i > 0) Divider()
            // The third argument is the localized target label built from the sphere's own
            // "target" value.
            comparisonRow(colors, s,
                LocalizedStrings.getLocalizedString("цель была {0}", formatNumber(JsonUtils.getDouble(s, "target"))))
        }
    }

    @Composable
    private fun weekCard() {
        JsonUtils.getList(data, "spheres").forEachIndexed { i, s ->
            if (i > 0) Divider()
            // The "now" label exists only when the card-level state is exactly "active" and this
            // sphere has a numeric "now"; a state of "done" passes null even if "now" is present.
            val now = if (JsonUtils.getStringOrNull(data, "state") == "active" &&
                JsonUtils.getDouble(s, "now") != null
            ) LocalizedStrings.getLocalizedString("сейчас {0}", formatNumber(JsonUtils.getDouble(s, "now"))) else null
            comparisonRow(colors, s, now)
        }
        // This divider is drawn even when the spheres list is empty, so the rhythm row is always
        // preceded by one.
        Divider()
        Row(Modifier.padding(horizontal = 14.dp, vertical = 11.dp)) {
            Text(
                LocalizedStrings.getLocalizedString("каждую неделю"),
                Modifier.weight(1f),
                color = colors.muted,
                style = createTextStyle(bodyStyle),
            )
            // Uses the card's "rhythm" string when present, otherwise a localized default phrase.
            Text(
                JsonUtils.getStringOrNull(data, "rhythm") ?: LocalizedStrings.getLocalizedString("1 шаг на всю семью"),
                color = colors.ink,
                style = createTextStyle(bodyStyle),
            )
        }
    }

    @Composable
    private fun pickCard() {
        // optString with an empty default draws an empty line rather than throwing when "text" is
        // missing.
        Text(
            data.optString("text", ""),
            color = colors.ink,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                letterSpacing = 0.em,
            ),
        )
    }

    @Composable
    private fun openCard() {
        Row {
            Text(
                LocalizedStrings.getLocalizedString("Карта семьи"),
                Modifier.weight(1f),
                color = colors.ink,
                style = TextStyle(
                    fontFamily = LocalFontFamily.current,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    letterSpacing = 0.em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("Открыть"),
                color = colors.accent,
                fontWeight = FontWeight.SemiBold,
                style = TextStyle(
                    fontFamily = LocalFontFamily.current,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    letterSpacing = 0.em,
                ),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A missing "wheel" becomes an empty object, so the map below is empty instead of the
            // code failing on null.
            val w = JsonUtils.getObjectOrNull(data, "wheel") ?: JSONObject()
            val wheel = buildMap {
                val keys = w.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // Values that cannot be read as numbers become NaN rather than being dropped,
                    // so every key survives; {"a":3,"b":"x"} yields a=3.0 and b=NaN.
                    put(k, w.optDouble(k, Double.NaN))
                }
            }
            // Converting to a set collapses duplicate entries of "off" before they reach the chip
            // group.
            val off = JsonUtils.getStringList(data, "off").toSet()
            // The group is held to a fixed 110dp square beside the text column.
            FilterChipGroup(
                wheel, off, null,
                formatNumber(JsonUtils.getDouble(data, "center")),
                compact = false,
                modifier = Modifier.size(110.dp),
            )
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                val support = JsonUtils.getList(data, "support")
                val attention = JsonUtils.getList(data, "attention")
                // Each titled group is shown only when its list is non-empty, so with both lists
                // empty the column renders nothing.
                if (support.isNotEmpty()) TitleWithSubtitle(
                    LocalizedStrings.getLocalizedString("Опора"), support, colors.ok,
                )
                if (attention.isNotEmpty()) TitleWithSubtitle(
                    LocalizedStrings.getLocalizedString("Просит внимания"), attention, colors.warn,
                )
            }
        }
    }

    @Composable
    private fun summaryCard() {
        Text(
            LocalizedStrings.getLocalizedString("Итог недели"),
            color = colors.ink,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                letterSpacing = 0.em,
            ),
        )
        // A missing "title" renders as empty text under the fixed heading.
        Text(
            data.optString("title", ""),
            color = colors.ink,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                letterSpacing = 0.em,
            ),
        )
        // The "summary" object is passed as-is, possibly null, to describeMarks for the muted
        // line.
        Text(
            describeMarks(JsonUtils.getObjectOrNull(data, "summary")),
            color = colors.muted,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                letterSpacing = 0.em,
            ),
        )
    }

    @Composable
    private fun declinedCard() {
        // May be null; every later read of it goes through a safe call, so without it the card
        // shows only the icon, title and the bare "не сейчас" caption.
        val declined = data.optJSONObject("declined")
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            showTitle(getIconName(data), getSphere(data), 40)
            Column {
                Text(
                    vTitle(data),
                    color = colors.ink,
                    style = TextStyle(
                        fontFamily = LocalFontFamily.current,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        letterSpacing = 0.em,
                    ),
                )
                // A person is built only when declined.by exists and carries a non-null "sub"; a
                // missing or mistyped "hue" or "online" is caught and replaced by 200 and false.
                val who = declined?.optJSONObject("by")?.let { byObj ->
                    optStringOrNull(byObj, "sub")?.let {
                        FamilyPerson(
                            it,
                            byObj.optString("name", ""),
                            try { byObj.getInt("hue") } catch (e: Exception) { 200 },
                            try { byObj.getBoolean("online") } catch (e: Exception) { false },
                        )
                    }
                }
                // The responder suffix with its separator is appended only when a person was
                // built, using their first name.
                Text(
                    LocalizedStrings.getLocalizedString("не сейчас") +
                            if (who != null) " · " + LocalizedStrings.getLocalizedString("ответил(а) {0}", who.firstName) else "",
                    color = colors.muted,
                    style = createTextStyle(captionStyle),
                )
            }
        }
        // A present note is shown in guillemets after an 8dp spacer; without one neither the
        // spacer nor the text appears.
        declined?.let { optStringOrNull(it, "note") }?.let { note ->
            Spacer(Modifier.height(8.dp))
            UppercaseText("«$note»")
        }
        // The retry line is drawn only when "again_after" is present, and that string is handed to
        // formatDateLong for display.
        declined?.let { optStringOrNull(it, "again_after") }?.let {
            Text(
                LocalizedStrings.getLocalizedString("Предложить снова можно с {0}.", formatDateLong(it)),
                color = colors.muted,
                style = createTextStyle(captionStyle),
            )
        }
    }
}
