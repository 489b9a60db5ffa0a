/*
 * Renders the body of a goal card in the caller's column: a row with the badge, then a headline, a
 * summary and an optional due date, then an action that depends on the goal's measure. The measure
 * is read from `goal`, while progress, summary, due date and completion (`done_at`) come from
 * `item`. For "sum" goals it shows a note plus, while `item` is not done, an amount field and a
 * button that send the typed text through `onAction`. For unfinished "count" or "streak" goals it
 * shows a mark-today button that calls `onAction` with three nulls. Any other measure, or a null
 * `goal`, gets no action.
 */
package app.family

import app.ui2.createTextStyle
import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.IconActionButton
import app.ui.GoalBadge
import app.ui.checkIcon
import app.ui.optDoubleOrNull
import app.ui.optStringOrNull
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.textStyle
import org.json.JSONObject

/**
 * Content of a goal card: badge, progress and due date, then the action that fits the goal's measure.
 */
@Composable
internal fun ColumnScope.GoalCard(
    goal: JSONObject?,
    colors: ColorPalette,
    item: JSONObject,
    onAction: (Any?, Any?, Any?) -> Unit,
    color: Color,
    amountState: MutableState<String>,
) {
    // The badge sits left of a column of text lines, with both vertically centred against each
    // other.
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
        GoalBadge(item.goalIcon, color, 64)
        Column {
            // A null `goal` makes the safe call yield null, which is not "sum", so that case falls
            // through to the plain progress text.
            if (goal?.optStringOrNull("measure") == "sum") {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
                    // The current amount is formatted as money. Whatever the localized "{0} тыс."
                    // template gives for an empty argument is then stripped from its end before
                    // display.
                    Text(
                        text = goal.optDoubleOrNull("current").formatMoney()
                            .removeSuffix(LocalizedStrings.getLocalizedString("{0} тыс.", "")),
                        color = colors.accent,
                        style = TextStyle(
                            fontSize = 34.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.025f).em
                        )
                    )
                    // The target is shown after the current amount and aligned to its bottom. The
                    // unit falls back to "₽" when the goal has no "unit" field.
                    Text(
                        text = LocalizedStrings.getLocalizedString(
                            "из {0} {1}",
                            goal.optDoubleOrNull("target").formatMoney(),
                            goal.optStringOrNull("unit") ?: "₽"
                        ),
                        modifier = Modifier.padding(bottom = 6.dp),
                        color = colors.muted,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0f.em
                        )
                    )
                }
            } else Text(
                text = item.progressText,
                color = colors.accent,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01f).em
                )
            )

            // `goalSummary` gets true for every measure except "sum", including when `goal` is
            // null.
            Text(
                text = item.goalSummary(goal?.optStringOrNull("measure") != "sum"),
                color = colors.muted,
                style = createTextStyle(AppComponents.labelMedium)
            )
            // The due-date line appears only when `parseDate` returns a value for `due_on`. It
            // shows the day number, full month name and four-digit year.
            parseDate(item.optStringOrNull("due_on"))?.let {
                Text(
                    text = LocalizedStrings.getLocalizedString("к {0}", formatDate(it, "d MMMM yyyy")),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.labelMedium)
                )
            }
        }
    }

    // Same measure test as the headline, so the "sum" headline and the contribution controls
    // always appear together.
    if (goal?.optStringOrNull("measure") == "sum") {
        Text(
            text = LocalizedStrings.getLocalizedString("видна общая сумма, кто сколько внёс — нет"),
            color = colors.muted,
            style = createTextStyle(AppComponents.labelMedium)
        )
        // A finished "sum" goal still shows the visibility note above but loses the input row.
        if (item.optStringOrNull("done_at") == null) // Active goals.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The field takes the width left over by the fixed 120dp button. The number
                // keyboard is only a hint, so `onValueChange` stores whatever text arrives.
                OutlinedTextField(
                    value = amountState.value,
                    onValueChange = { amountState.value = it },
                    modifier = Modifier.weight(1f).testTag("fam.goal.contribute.amount"),
                    placeholder = { Text("0") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = colors.accent,
                        unfocusedTextColor = colors.accent,
                        focusedBorderColor = colors.line,
                        unfocusedBorderColor = colors.line,
                    )
                )
                // The button's action always reads the shared `amountState` directly rather than a
                // captured copy.
                AppComponents.PrimaryButton(
                    LocalizedStrings.getLocalizedString("Внести"),
                    modifier = Modifier.width(120.dp).testTag("fam.goal.contribute")
                ) {
                    // The raw, unparsed text goes out as the first argument, with the other two
                    // null. The field is not cleared here.
                    onAction(amountState.value, null, null)
                }
            }
    } else if ((goal?.optStringOrNull("measure") == "count" || goal?.optStringOrNull("measure") == "streak") &&
        item.optStringOrNull("done_at") == null
    ) {
        // If goal is not completed yet.
        IconActionButton(
            LocalizedStrings.getLocalizedString("Отметить сегодня"),
            checkIcon,
            Modifier.testTag("fam.goal.mark"),
        ) {
            // All three arguments are null, unlike the contribution call, which passes the amount
            // first.
            onAction(null, null, null)
        }
    }
}
