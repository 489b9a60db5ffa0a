/*
 * Renders up to three upcoming events as rows inside a card column, as a composable that takes the
 * column scope, the composer and change flags. For each JSON event it builds three things: a time
 * label (today or a weekday, plus HH:mm unless the event is all-day), a people line (attendees
 * with an optional driver, or a whole-family label) and a bar colour taken from the first
 * attendee's hue. Each row and its inner column are emitted as layout nodes directly on the
 * composer. The private helpers route Box and Text through the same composer-and-flags call form.
 */
package app.family

import app.ui2.AppComponents
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.invite.Person
import app.ui.FamilyScreens2
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui2.AppTheme
import app.ui2.ColorPalette
import app.ui2.TextRoles
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * defaultProgress is the fallback hue in degrees for events with no attendees; every element of
 * events must be a JSONObject, or the cast in the loop throws.
 */
class EventCardContent(
    val defaultProgress: Int,
    val theme: ColorPalette,
    val events: List<*>
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(card: ColumnScope, composer: Composer, changed: Int) {
        // The body is skipped only when the flags mark the scope as unchanged (bits 0x11 equal to
        // 0x10) and the composer allows skipping; otherwise every row is emitted again.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // At most three upcoming events are shown, separated by dividers
            events.take(3).forEachIndexed { index, item ->
                val event = item as JSONObject
                // The divider sits inside its own replace group, so the slot layout stays the same
                // whether or not it is drawn; row 0 gets none, so three events give two dividers.
                composer.startReplaceGroup(-732719260)
                if (index > 0) {
                    FamilyScreens2.divider(0, composer)
                }
                composer.endReplaceGroup()
                // If the start value is missing or fails to parse, the date is null and the time
                // label is left empty.
                val startDate: Date? = FamilyUtils.parseDate(JsonUtils.getString(event, "start"))
                val nowCal = Calendar.getInstance()
                val startCal = Calendar.getInstance()
                var whenText: String
                if (startDate != null) {
                    startCal.time = startDate
                    // All-day events get no time suffix; others get a space and the HH:mm time, so
                    // a 18:30 start adds " 18:30".
                    val timeSuffix: String = if (JsonUtils.getBoolean(event, "all_day")) {
                        ""
                    } else {
                        " ".plus(FamilyUtils.formatDate(startDate, "HH:mm"))
                    }
                    // Calendar fields 6 and 1 are DAY_OF_YEAR and YEAR; both must match, so an
                    // event on the same day of a different year is not labelled as today.
                    whenText = if (startCal.get(6) == nowCal.get(6) && startCal.get(1) == nowCal.get(1)) {
                        LocalizedStrings.getLocalizedString("\u0441\u0435\u0433\u043e\u0434\u043d\u044f") + timeSuffix
                    } else {
                        FamilyUtils.formatDate(startDate, "EE") + timeSuffix
                    }
                } else {
                    whenText = ""
                }
                val attendees = JsonUtils.getObjects(event, "attendees")
                val names: List<Person> = attendees.map { attendee: JSONObject -> JsonUtils.toPerson(attendee) }
                composer.startReplaceGroup(-732699832)
                // The attendee list is used only when the event is not flagged for everyone and
                // has at least one attendee. For example, attendees A and B with driver C give "A,
                // B" followed by a separator and the driver label filled with C.
                val peopleText: String = if (!JsonUtils.getBoolean(event, "everyone") && !names.isEmpty()) {
                    val builder = StringBuilder()
                    composer.startReplaceGroup(-2066958984)
                    // The name-formatting lambda is stored in this group's remembered slot, so
                    // recompositions reuse the same instance instead of building a new one.
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = { person: Person -> JsonUtils.displayName(person) }
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    @Suppress("UNCHECKED_CAST")
                    val builder1 = builder.append(names.joinToString(", ", transform = onClick as (Person) -> CharSequence))
                    val driver = JsonUtils.getObject(event, "driver")
                    var driverText: String? = null
                    if (driver != null) {
                        driverText = " \u00b7 ".plus(
                            LocalizedStrings.getLocalizedString("\u0432\u0435\u0437\u0451\u0442 {0}", JsonUtils.displayName(JsonUtils.toPerson(driver)))
                        )
                    }
                    // When there is no driver object, nothing is appended after the names.
                    builder1.append(driverText ?: "").toString()
                } else {
                    LocalizedStrings.getLocalizedString("\u0432\u0441\u044f \u0441\u0435\u043c\u044c\u044f")
                }
                composer.endReplaceGroup()
                val first = names.firstOrNull()
                // The hue comes from the first attendee, or from defaultProgress when there are
                // none; the background takes it modulo 360, so 400 becomes 40.
                val fraction = first?.hue ?: defaultProgress.toFloat()

                // Row: colour bar, time and the title/people column
                val rowModifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp)
                val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.CenterVertically, composer, 54)
                val rowHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materializeModifier(rowModifier)
                // The row node is opened here, created on first composition or reused afterwards.
                // Its policy, locals, key hash and modifier are then set in that order. Its
                // children (bar, time text, column) must be emitted before the matching endNode at
                // the end of the loop body.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                Updater<ComposeUiNode>(composer).set(rowHash, ComposeUiNode.SetCompositeKeyHash)
                Updater<ComposeUiNode>(composer).set(rowMaterialized, ComposeUiNode.SetModifier)

                // The bar is 4 by 34 dp with 2 dp rounded corners, filled with the hue at
                // saturation 0.55 and value 0.9.
                drawBox(
                    Modifier.width(4.dp).height(34.dp).clip(RoundedCornerShape(2.dp))
                        .background(Color.hsv(fraction % 360, 0.55F, 0.9F)),
                    composer,
                    0
                )
                val captionStyle = AppTheme.textStyle(AppComponents.caption, composer)
                // The fixed 92 dp width keeps the titles aligned across rows whatever the length
                // of the time label. Defaults mask 65528 leaves maxLines unlimited.
                materialText(whenText, Modifier.width(92.dp), theme.textSecondary, 0L, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, captionStyle, composer, 48, 0, 65528)

                val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                val columnHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap
                val columnMaterialized = composer.materializeModifier(Modifier)
                // The inner column node is opened like the row. It holds the title and the people
                // line and is closed by the first of the two endNode calls, before the row closes.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                Updater<ComposeUiNode>(composer).set(columnHash, ComposeUiNode.SetCompositeKeyHash)
                Updater<ComposeUiNode>(composer).set(columnMaterialized, ComposeUiNode.SetModifier)

                // An event without a title shows an empty line rather than failing.
                val title = event.optString("title", "")
                composer.startReplaceGroup(371009914)
                // The title font family is read from the theme's composition local inside a
                // replace group, and the style is 15 sp at weight 500.
                val fontFamily = composer.consume(AppTheme.LocalFontFamily) as FontFamily
                val titleStyle = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = fontFamily,
                    letterSpacing = 0.em
                )
                composer.endReplaceGroup()
                // Defaults mask 57338 (0xDFFA) has bit 13 clear, so the explicit maxLines of 1
                // applies and the title stays on one line; the people line below uses the same
                // mask.
                materialText(title, null, theme.textPrimary, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, titleStyle,
                    composer, 0, 3072, 57338)
                val peopleStyle = AppTheme.textStyle(AppComponents.caption, composer)
                materialText(peopleText, null, theme.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0,
                    peopleStyle, composer, 0, 3072, 57338)
                composer.endNode()
                composer.endNode()
            }
        }
    }
}

/** Runs [body] on [composer] as a composable with no parameters. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/** foundation Box(modifier) with no content, in the decompiled call shape (modifier, composer, changed). */
@Suppress("UNUSED_PARAMETER")
private fun drawBox(modifier: Modifier, composer: Composer, changed: Int) = draw(composer) { Box(modifier) }

/**
 * material3 Text in the decompiled call shape (R8 dropped fontFamily and onTextLayout): text, modifier, color and style
 * are passed on, maxLines when the default mask (bit 13) marks it as given.
 */
@Suppress("UNUSED_PARAMETER")
private fun materialText(
    text: String, modifier: Modifier?, color: Color, fontSize: Long, fontStyle: Any?, fontWeight: Any?, letterSpacing: Long,
    textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int,
    minLines: Int, style: TextStyle, composer: Composer, changed: Int, changed1: Int, defaults: Int,
) = draw(composer) {
    // Only text, modifier, colour, maxLines and style reach Text; the other arguments are ignored.
    // Bit 13 (0x2000) of defaults selects unlimited lines: 65528 (0xFFF8) has it set, while 57338
    // (0xDFFA) does not.
    Text(text, modifier ?: Modifier, color, maxLines = if (defaults and (1 shl 13) != 0) Int.MAX_VALUE else maxLines, style = style)
}
