/*
 * Renders the form for proposing a new family goal: a title, a sphere, a measure with its own
 * parameters, and the members taking part. Every value lives in MutableState, MutableIntState or
 * SnapshotStateList objects owned by the caller, so the screen only reads and writes them, and any
 * change recomposes the affected parts. The selected measure key decides which parameter block
 * appears. The bottom button passes all of this state, plus onCreated, to proposeGoal, which
 * handles the submission.
 */
package app.family

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.ErrorText
import common.FamHeader
import common.HintText
import app.ui.LocalizedStrings
import common.MemberAvatar
import common.displayName
import common.hasFlag
import common.personOf
import org.json.JSONObject as JsonObject
import kotlin.math.round
import ui.BodyText
import ui.ChoiceOption
import app.ui2.Dimens
import ui.FamPalette
import ui.PrimaryButton
import ui.RoundIconButton
import ui.SectionLabel
import ui.SegmentedChoice
import ui.appTextStyle
import ui.textStyleFor

/**
 * «Новая цель»: формулировка, сфера, способ измерения с его параметрами
 * и «кто в деле» (выбор участников по их sub).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FamilyGoalScreen(
    onBack: () -> Unit,
    onClose: () -> Unit,
    fieldColors: TextFieldColors,
    allowSum: Boolean,
    steps: SnapshotStateList<String>,
    palette: FamPalette,
    members: List<JsonObject>,
    familyId: String,
    onCreated: () -> Unit,
    title: MutableState<String>,
    spheres: Set<String>,
    sphere: MutableState<String>,
    measure: MutableState<String>,
    amount: MutableState<String>,
    months: MutableIntState,
    period: MutableState<String>,
    count: MutableIntState,
    newStep: MutableState<String>,
    selectedMembers: SnapshotStateList<String>,
    error: MutableState<String>,
    sending: MutableState<Boolean>,
) {
    FamScroll {
        FamHeader(LocalizedStrings.getLocalizedString("Новая цель"), onBack = onBack, onClose = onClose)

        // Each keystroke goes into title unchanged. Nothing is trimmed or checked here.
        OutlinedTextField(
            value = title.value,
            onValueChange = { title.value = it },
            modifier = Modifier.fillMaxWidth().testTag("fam.goal.title"),
            placeholder = { Text(LocalizedStrings.getLocalizedString("Формулировка цели")) },
            singleLine = true,
            shape = RoundedCornerShape(Dimens.fieldCorner),
            colors = fieldColors,
        )

        SectionLabel(LocalizedStrings.getLocalizedString("сфера"))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // SphereChips receives measure and allowSum as well as sphere, so the chip row has
            // access to the measure state, not only the sphere.
            SphereChips(spheres, sphere, measure, allowSum)
        }

        SectionLabel(LocalizedStrings.getLocalizedString("как поймём, что получилось"))
        // «Сумма» доступна только когда разрешена
        val measures = (if (allowSum) listOf("sum" to LocalizedStrings.getLocalizedString("Сумма")) else emptyList()) +
            listOf(
                "count" to LocalizedStrings.getLocalizedString("Частота"),
                "steps" to LocalizedStrings.getLocalizedString("Шаги"),
                "streak" to LocalizedStrings.getLocalizedString("Подряд"),
            )
        // Only the key ("sum", "count", "steps" or "streak") is written to measure. The when block
        // below matches on these keys, so a label can change without affecting behaviour.
        SegmentedChoice(
            measures.map { (key, label) -> ChoiceOption(key, label) },
            measure.value,
            testTag = "fam.goal.measure",
            onSelect = { measure.value = it },
        )

        // Any value other than "sum", "count" or "steps" falls to the else branch, which shows the
        // streak controls.
        when (measure.value) {
            "sum" -> {
                // The amount is kept as raw text. KeyboardType.Number only hints at the keyboard,
                // so non-numeric input is possible, and it is parsed only when the hint below is
                // built.
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it },
                    modifier = Modifier.fillMaxWidth().testTag("fam.goal.amount"),
                    placeholder = { Text(LocalizedStrings.getLocalizedString("например, 2000")) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(Dimens.fieldCorner),
                    colors = fieldColors,
                )
                // After this row, the hint divides the parsed total by months and rounds to the
                // nearest whole number. For example, 2000 over 3 months gives 666.67, shown as
                // 667. A blank, non-numeric, zero or negative amount shows no hint at all.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // getPluralString chooses one of the three pipe-separated forms for the
                    // current count and replaces {n} with it, so 1, 3 and 5 months each get their
                    // own ending.
                    Text(
                        LocalizedStrings.getPluralString(months.intValue,
                            "Срок: через {n} месяц|Срок: через {n} месяца|Срок: через {n} месяцев"),
                        Modifier.weight(1f),
                        color = palette.textPrimary,
                        style = textStyleFor(BodyText),
                    )
                    // The decrement stops at 1, so this button never takes months below 1. That
                    // keeps the monthly division above from dividing by zero when months starts at
                    // 1 or more.
                    RoundIconButton(Icons.Filled.Remove, LocalizedStrings.getLocalizedString("Меньше"),
                        onClick = { if (months.intValue > 1) months.intValue-- })
                    // There is no upper bound, so months can grow on every tap.
                    RoundIconButton(Icons.Filled.Add, LocalizedStrings.getLocalizedString("Больше"),
                        onClick = { months.intValue++ })
                }
                // взнос в месяц — только для положительной суммы
                amount.value.toDoubleOrNull()?.takeIf { it > 0.0 }?.let { total ->
                    HintText(LocalizedStrings.getLocalizedString(
                        "Это {0} в месяц. Поставлю «Копилку» — каждый внесёт, сколько может.",
                        formatAmount(round(total / months.intValue))))
                }
            }
            "count" -> {
                // The wording depends only on whether period equals "week". Any other value,
                // including "month", gets the per-month phrasing.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (period.value == "week") {
                            LocalizedStrings.getPluralString(count.intValue,
                                "{n} раз в неделю|{n} раза в неделю|{n} раз в неделю")
                        } else {
                            LocalizedStrings.getPluralString(count.intValue,
                                "{n} раз в месяц|{n} раза в месяц|{n} раз в месяц")
                        },
                        Modifier.weight(1f),
                        color = palette.textPrimary,
                        style = appTextStyle(17.sp, FontWeight(600)),
                    )
                    // Like the months stepper, count cannot go below 1 through this button, and it
                    // has no upper limit.
                    RoundIconButton(Icons.Filled.Remove, LocalizedStrings.getLocalizedString("Меньше"),
                        onClick = { if (count.intValue > 1) count.intValue-- })
                    RoundIconButton(Icons.Filled.Add, LocalizedStrings.getLocalizedString("Больше"),
                        onClick = { count.intValue++ })
                }
                // This picker writes to the same period state as the streak branch below.
                // Switching between "count" and "streak" therefore keeps the chosen period.
                SegmentedChoice(
                    listOf(
                        ChoiceOption("week", LocalizedStrings.getLocalizedString("Неделя")),
                        ChoiceOption("month", LocalizedStrings.getLocalizedString("Месяц")),
                    ),
                    period.value,
                    testTag = "fam.goal.period",
                    onSelect = { period.value = it },
                )
            }
            "steps" -> {
                // Steps are numbered from 1 in insertion order. This screen can add steps but
                // offers no way to remove or reorder them.
                steps.forEachIndexed { i, step ->
                    Text("${i + 1}. $step", color = palette.textPrimary, style = textStyleFor(BodyText))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = newStep.value,
                        onValueChange = { newStep.value = it },
                        modifier = Modifier.weight(1f).testTag("fam.goal.step"),
                        placeholder = { Text(LocalizedStrings.getLocalizedString("Новый шаг")) },
                        singleLine = true,
                        shape = RoundedCornerShape(Dimens.fieldCorner),
                        colors = fieldColors,
                    )
                    // A blank entry is ignored. Otherwise the trimmed text is appended and the
                    // field is cleared for the next step. Duplicate steps are accepted.
                    IconButton(onClick = {
                        if (newStep.value.isNotBlank()) {
                            steps.add(newStep.value.trim())
                            newStep.value = ""
                        }
                    }) {
                        Icon(Icons.Filled.Add, contentDescription = null, tint = palette.accent)
                    }
                }
            }
            else -> {
                // This is the streak branch. Besides the explanatory text, its only parameter is
                // the shared period.
                Text(
                    LocalizedStrings.getLocalizedString("Отмечаем каждую неделю — видно, сколько недель подряд получилось."),
                    color = palette.textMuted,
                    style = textStyleFor(BodyText),
                )
                SegmentedChoice(
                    listOf(
                        ChoiceOption("week", LocalizedStrings.getLocalizedString("Неделя")),
                        ChoiceOption("month", LocalizedStrings.getLocalizedString("Месяц")),
                    ),
                    period.value,
                    testTag = "fam.goal.period",
                    onSelect = { period.value = it },
                )
            }
        }

        // When the member list is empty, the whole "who's in" section is left out and
        // selectedMembers is left as it is.
        if (members.isNotEmpty()) {
            SectionLabel(LocalizedStrings.getLocalizedString("кто в деле"))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (member in members) {
                    // A member's key is its "sub" string, with "" as the default. All members
                    // without a sub therefore share the key "", and selecting one marks every such
                    // member as picked.
                    val sub = member.optString("sub", "")
                    // picked is recomputed on each composition. Because selectedMembers is a
                    // snapshot list, a toggle triggers recomposition and the ring and click
                    // behaviour update together.
                    val picked = sub in selectedMembers
                    Column(
                        Modifier.clickable {
                            // Tapping toggles the sub: it is removed if already present and added
                            // otherwise. This way each sub appears at most once through this path.
                            if (picked) selectedMembers.remove(sub) else selectedMembers.add(sub)
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // выбранного участника обводим акцентным кольцом
                        Box(
                            Modifier
                                .border(2.5.dp, if (picked) palette.accent else Color.Transparent, CircleShape)
                                .padding(3.dp)
                        ) {
                            // The avatar is sized 40 and sits inside a ring 2.5 dp wide with 3 dp
                            // padding. The ring is transparent when the member is not picked, so
                            // the layout does not shift when the selection changes.
                            MemberAvatar(personOf(member), 40)
                        }
                        // A member carrying the "me" flag is labelled "you" instead of by their
                        // display name. The label is limited to one line.
                        Text(
                            if (hasFlag(member, "me")) LocalizedStrings.getLocalizedString("вы") else displayName(personOf(member)),
                            color = palette.textMuted,
                            maxLines = 1,
                            style = appTextStyle(12.sp, FontWeight(500)),
                        )
                    }
                }
            }
        }

        // Shows whatever text error currently holds. This screen never writes to error itself.
        ErrorText(error.value)
        // The click hands proposeGoal the steps, the selected subs, familyId, the sending flag and
        // every form field. It does so whichever measure is active, so values from branches that
        // are not shown are passed as well. The button is not tied to sending here.
        PrimaryButton(
            LocalizedStrings.getLocalizedString("Предложить семье"),
            modifier = Modifier.testTag("fam.goal.create"),
            onClick = {
                proposeGoal(
                    steps, selectedMembers, familyId, sending, title, sphere, measure,
                    amount, error, months, count, period, onCreated,
                )
            },
        )
        // A static note under the button. It does not depend on any of the form state.
        Text(
            LocalizedStrings.getLocalizedString("Цель появится у всех с подписью «предложил(а) вы». Остальные отмечают «я в деле», голосовать не нужно."),
            color = palette.textMuted,
            style = appTextStyle(13.sp, FontWeight(500)),
        )
    }
}
