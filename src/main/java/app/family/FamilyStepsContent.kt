/*
 * Renders one of two card bodies into a ColumnScope. Which one depends on the secondary
 * constructor that built the object: the overload taking payload first draws the parts from
 * payload's "parts" array, and the overload taking colors first draws a result-and-mood check. The
 * two MutableState holders are passed in by the caller and used differently per kind. In the list,
 * resultState receives a clicked free part and moodState holds the new-part text. In the check,
 * they hold the selected result key and the mood key. User actions leave only through callback, as
 * an event name plus up to two values.
 */
package app.family

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.AddIcon
import app.ui.FreeSlotIcon
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.PersonAvatar
import app.ui.PersonPlaceholderIcon
import app.ui.TakenIcon
import app.ui.ThinDivider
import app.ui2.ActionText
import app.ui2.ChoiceOption
import app.ui2.ColorPalette
import app.ui2.HintText
import app.ui2.LocalFontFamily
import app.ui2.OptionSelector
import app.ui2.PrimaryButton
import app.ui2.textStyleFor
import org.json.JSONObject

// Card content of a family step: kind 0 lists the step's parts, kind 1 is the "how did it go" check.
class FamilyStepsContent private constructor(
    private val kind: Int,
    private val colors: ColorPalette,
    private val payload: JSONObject,
    private val callback: (String, Any?, Any?) -> Unit,
    private val resultState: MutableState<Any?>,
    private val moodState: MutableState<Any?>
) : @Composable ColumnScope.() -> Unit {

    /**
     * Builds the check variant (kind 1). It differs from the other secondary constructor only in
     * parameter order, so swapping the positions of colors and payload in a call selects the other
     * kind.
     */
    constructor(
        colors: ColorPalette,
        payload: JSONObject,
        callback: (String, Any?, Any?) -> Unit,
        resultState: MutableState<Any?>,
        moodState: MutableState<Any?>
    ) : this(1, colors, payload, callback, resultState, moodState)

    /**
     * Builds the parts-list variant (kind 0). Putting payload and resultState first is what tells
     * this overload apart from the check one.
     */
    constructor(
        payload: JSONObject,
        resultState: MutableState<Any?>,
        colors: ColorPalette,
        callback: (String, Any?, Any?) -> Unit,
        moodState: MutableState<Any?>
    ) : this(0, colors, payload, callback, resultState, moodState)

    @Composable
    override fun ColumnScope.invoke() {
        // Only 0 selects the parts list; any other kind value falls through to the check branch.
        when (kind) {
            0 -> {
                // The index only decides whether a divider goes before a part, so the first row
                // has none and N parts get N-1 dividers between them.
                JsonUtils.getObjects(payload, "parts").forEachIndexed { index, part ->
                    if (index > 0) {
                        ThinDivider()
                    }
                    // An absent "taker" object leaves taker null, and the row then treats the part
                    // as not yet taken.
                    val taker = JsonUtils.getObject(part, "taker")?.let { JsonUtils.toPerson(it) }
                    val offeredToMe = JsonUtils.getBoolean(part, "offered_to_me")
                    // The row is clickable only when the part has no taker and is not offered to
                    // the user. A click stores the part's JSONObject itself in resultState, so in
                    // this kind resultState holds a JSONObject rather than a String. Two parts
                    // with the same title get the same test tag.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = taker == null && !offeredToMe) { resultState.value = part }
                            .padding(horizontal = 14.dp, vertical = 10.dp)
                            .testTag("fam.step.part." + part.optString("title", "")),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (taker != null) {
                            // Both the avatar and the placeholder icon are 32 wide, so titles line
                            // up whether or not a part is taken.
                            PersonAvatar(taker, 32)
                        } else {
                            Icon(PersonPlaceholderIcon, null, Modifier.size(32.dp), tint = colors.textSecondary)
                        }
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                part.optString("title", ""),
                                color = colors.textPrimary,
                                maxLines = 2,
                                style = TextStyle(
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight(600),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em
                                )
                            )
                            // Who holds the part: offered to me, taken by me or someone else, offered to someone, or free
                            val status = if (offeredToMe) {
                                // The branches are checked in this order, so an offer to the user
                                // wins over a taker. For example, a part with offered_to_me true
                                // and a taker still shows the offer text. "mine" is consulted only
                                // once a taker exists.
                                LocalizedStrings.getLocalizedString("предлагают вам")
                            } else if (taker != null) {
                                if (JsonUtils.getBoolean(part, "mine")) LocalizedStrings.getLocalizedString("берёте вы")
                                else LocalizedStrings.getLocalizedString("берёт {0}", JsonUtils.personName(taker))
                            } else if (JsonUtils.getObject(part, "offered_to") != null) {
                                // This branch is reached only with no taker and no offer to the
                                // user. The !! is covered by the null check on the same key in the
                                // condition.
                                LocalizedStrings.getLocalizedString(
                                    "предложено: {0}",
                                    JsonUtils.personName(JsonUtils.toPerson(JsonUtils.getObject(part, "offered_to")!!))
                                )
                            } else {
                                LocalizedStrings.getLocalizedString("свободно")
                            }
                            // Warning colour marks an offer to the user. Secondary colour marks
                            // any untaken part, including one offered to someone else. Success
                            // colour marks a taken part, whether it is the user's or another
                            // person's.
                            Text(
                                status,
                                color = if (offeredToMe) colors.warning
                                else if (taker == null) colors.textSecondary else colors.success,
                                style = textStyleFor(HintText)
                            )
                        }
                        // The trailing actions follow the same order as the status. An offer gives
                        // decline and take, each passing the part as the second callback value
                        // with null as the third. Otherwise a part flagged "mine" gives release.
                        // Otherwise an icon shows free or taken.
                        if (offeredToMe) {
                            Text(
                                LocalizedStrings.getLocalizedString("Не в этот раз"),
                                Modifier.clickable { callback("decline", part, null) },
                                color = colors.textSecondary,
                                style = textStyleFor(HintText)
                            )
                            Text(
                                LocalizedStrings.getLocalizedString("Беру"),
                                Modifier
                                    .clickable { callback("take", part, null) }
                                    .testTag("fam.step.offer.take"),
                                color = colors.accent,
                                fontWeight = FontWeight.SemiBold,
                                style = textStyleFor(ActionText)
                            )
                        } else if (JsonUtils.getBoolean(part, "mine")) {
                            // Release depends on the "mine" flag alone, not on taker. It appears
                            // whenever that flag is true and the part is not offered to the user.
                            Text(
                                LocalizedStrings.getLocalizedString("Снять"),
                                Modifier.clickable { callback("release", part, null) },
                                color = colors.textSecondary,
                                style = textStyleFor(HintText)
                            )
                        } else if (taker == null) {
                            Icon(FreeSlotIcon, null, tint = colors.textTertiary)
                        } else {
                            // This branch is reached when a taker exists and the part is neither
                            // offered to the user nor flagged "mine".
                            Icon(TakenIcon, null, tint = colors.success)
                        }
                    }
                }
                // The parts are read from payload again here. The divider separates the list from
                // the entry row only when at least one part was drawn, so an empty list shows the
                // entry row alone.
                if (JsonUtils.getObjects(payload, "parts").isNotEmpty()) {
                    ThinDivider()
                }
                // Entry for a new part the user takes on
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(AddIcon, null, tint = colors.accent)
                    // In this kind, moodState holds the typed title of a new part, and the cast
                    // requires its value to be a String. Each keystroke writes straight into the
                    // caller's state, so the text survives as long as the caller keeps that state.
                    OutlinedTextField(
                        value = moodState.value as String,
                        onValueChange = { moodState.value = it },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("fam.step.newpart"),
                        placeholder = newPartPlaceholder,
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = colors.textPrimary,
                            unfocusedTextColor = colors.textPrimary,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                    // The take action for a new part appears only once the text has a
                    // non-whitespace character. It passes the text as typed, untrimmed, as the
                    // second callback value under "add", with null as the third.
                    if (!(moodState.value as String).isBlank()) {
                        Text(
                            LocalizedStrings.getLocalizedString("Беру"),
                            Modifier.clickable { callback("add", moodState.value, null) },
                            color = colors.accent,
                            fontWeight = FontWeight.SemiBold,
                            style = textStyleFor(ActionText)
                        )
                    }
                }
            }
            else -> {
                Text(
                    LocalizedStrings.getLocalizedString("Как прошло?"),
                    color = colors.textPrimary,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )

                // Each pair maps a result key, which is what resultState stores, to its shown
                // label. The selector writes the chosen key back into resultState, which must
                // already hold a String for the cast on selected.
                val options = listOf(
                    "done" to LocalizedStrings.getLocalizedString("Было"),
                    "partly" to LocalizedStrings.getLocalizedString("Частично"),
                    "failed" to LocalizedStrings.getLocalizedString("Не вышло")
                ).map { (value, label) -> ChoiceOption(value, label) }
                OptionSelector(
                    options = options,
                    selected = resultState.value as String,
                    testTag = "fam.check",
                    onSelect = { resultState.value = it }
                )

                // Mood picker
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Clicking a cell stores its key in moodState. The cell whose key equals the
                    // current value gets the accent colour at 0.18 alpha as a background, so when
                    // the value matches none of the four keys, no cell is highlighted.
                    listOf(
                        "meh" to "😐",
                        "good" to "🙂",
                        "great" to "😄",
                        "warm" to "🤍"
                    ).forEach { (key, emoji) ->
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(
                                    if (moodState.value as String == key) colors.accent.copy(alpha = 0.18f)
                                    else Color.Transparent
                                )
                                .clickable { moodState.value = key }
                                .padding(vertical = 6.dp)
                                .testTag("fam.mood.$key"),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                emoji,
                                style = TextStyle(
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight(800),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = (-0.02).em
                                )
                            )
                            Text(
                                moodLabel(key),
                                color = colors.textSecondary,
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em
                                )
                            )
                        }
                    }
                }

                // A missing "summary" object, or a checks count of zero, hides the note below. It
                // shows only when at least one earlier check is counted.
                val checks = JsonUtils.getObject(payload, "summary")?.let { JsonUtils.getInt(it, "checks") } ?: 0
                if (checks > 0) {
                    Text(
                        LocalizedStrings.getLocalizedString("Ваша отметка добавится к остальным, не заменит."),
                        color = colors.textSecondary,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                    )
                }

                // Sends "check" with the current result key and mood key exactly as they are held
                // in state. Nothing here requires a result or mood to have been picked first, so
                // whatever the caller seeded the states with is passed through.
                PrimaryButton(
                    LocalizedStrings.getLocalizedString("Отметить"),
                    modifier = Modifier.testTag("fam.check.send"),
                    onClick = { callback("check", resultState.value, moodState.value) }
                )
            }
        }
    }
}
