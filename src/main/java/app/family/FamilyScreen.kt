/*
 * Renders three screens as columns: the family map with its intro, one sphere's page, and the
 * shared vibes list. All content is read from JsonRecord values passed in by the caller, and user
 * choices go back as string keys through onAction. The family map branches on whether a round is
 * collecting, a closed map exists, or neither, in which case it shows an intro. Some MutableState
 * parameters are owned by the caller and read or written here: status text, the newRound flag, and
 * the editing, confirming and menu state handed on to vibe rows and the header.
 */
package app.family

import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.buttons.GhostButton
import app.buttons.SecondaryButton
import app.common.InfoNote
import app.common.ScreenHeader
import app.common.SphereWheel
import app.common.StatusMessage
import app.common.addIcon
import app.common.canStartRound
import app.common.doubleAt
import app.common.flagAt
import app.common.intAt
import app.common.listAt
import app.common.objectAt
import app.common.stringAt
import app.common.stringsAt
import app.json.JsonRecord
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Radii
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.PrimaryButton
import app.ui2.AppComponents.UppercaseLabel
import app.ui2.createTextStyle
import app.vibes.EmptyHint
import app.vibes.VibeHandler
import app.vibes.VibeHeader
import app.vibes.VibeSection

/** Family map screen: intro before the first round, then the collecting state and the last closed map. */
@Composable
fun ColumnScope.FamilyMapContent(
    onBack: () -> Unit,
    onClose: () -> Unit,
    data: JsonRecord?,
    colors: ColorPalette,
    onAction: (String) -> Unit,
    submitted: Boolean,
    role: String,
    status: MutableState<String?>,
    newRound: MutableState<Boolean>,
) {
    // The header is drawn in every state, so back and close work while loading and in the intro.
    ScreenHeader(LocalizedStrings.getLocalizedString("Карта семьи"), onBack = onBack, onClose = onClose)
    // A null record means nothing has loaded yet; only a muted placeholder is shown under the
    // header.
    if (data == null) {
        Text("…", color = colors.muted)
    } else {
        val collecting = data.objectAt("collecting")
        val map = data.objectAt("map")
        // The intro in the else branch appears when state is "none", even if a map is present, or
        // when both "collecting" and "map" are absent. For example, state "open" with only a map
        // shows the map, while state "none" with a map still shows the intro.
        if (data.stringAt("state") != "none" && (collecting != null || map != null)) {
            if (collecting != null) {
                // The submitted flag, not the record, decides between the answer prompt and the
                // thank-you note, so the caller must keep it in step with what was sent.
                if (!submitted) {
                    AppComponents.Card { AnswerPromptCard(colors, onAction) }
                } else {
                    InfoNote(LocalizedStrings.getLocalizedString("Спасибо! Карта сложится, когда ответят все. Или в воскресенье вечером — по тем, кто успел."))
                }
                val people = collecting.listAt("people")
                // With a responder list, each person gets a row; otherwise a bare counter is
                // shown, where a missing count reads as 0 (answered 3, expected absent gives "3 of
                // 0").
                if (people.isNotEmpty()) {
                    AppComponents.Card(contentPadding = 0.dp) { RespondersCard(colors, people) }
                } else {
                    Text(
                        LocalizedStrings.getLocalizedString("ответили {0} из {1}", collecting.intAt("answered") ?: 0, collecting.intAt("expected") ?: 0),
                        color = colors.muted,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                // This reminder note is shown for every collecting round, whatever the submitted
                // state.
                Text(
                    LocalizedStrings.getLocalizedString("Напоминаю один раз. Отвечать или нет — каждый решает сам, без счёта «кто не ответил»."),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.caption),
                )
            }
            // A collecting round and a closed map can both be present; the map is then labelled as
            // the previous one below the round.
            if (map != null) {
                if (collecting != null) {
                    SectionLabel(LocalizedStrings.getLocalizedString("прошлая карта"))
                }
                // Scores are keyed by each sphere's "key", and spheres without a numeric score are
                // left out. A missing key becomes "", and toMap keeps the last pair for a repeated
                // key, so two keyless spheres end up as one entry.
                val spheres = map.listAt("spheres")
                val scores = spheres.mapNotNull { sphere ->
                    sphere.doubleAt("score")?.let { score -> sphere.string("key", "") to score }
                }.toMap()
                // Scores of the previous map, drawn dashed on the wheel.
                val previous = spheres.mapNotNull { sphere ->
                    sphere.doubleAt("was")?.let { score -> sphere.string("key", "") to score }
                }.toMap()
                // If "closed_at" is absent or does not parse, closedText is empty and the caption
                // keeps only the answer count and the visibility note.
                val closedAt = parseDate(map.stringAt("closed_at"))
                val closedText = closedAt?.let { " · " + formatDate(it, "d MMMM") } ?: ""
                Text(
                    LocalizedStrings.getLocalizedString("ответили {0} из {1}", map.intAt("answered") ?: 0, map.intAt("expected") ?: 0) +
                        closedText + " · " + LocalizedStrings.getLocalizedString("видит вся семья"),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.caption),
                )
                // The wheel gets the current scores, the set of switched-off keys from "off", the
                // previous scores for the dashed outline, and the formatted "center" value as its
                // middle label.
                SphereWheel(
                    scores,
                    map.stringsAt("off").toSet(),
                    previous,
                    formatScore(map.doubleAt("center")),
                    modifier = Modifier.padding(horizontal = 8.dp).testTag("fam.map.wheel"),
                )
                // The dashed-line legend appears only when at least one sphere carries a "was"
                // score.
                if (previous.isNotEmpty()) {
                    Text(
                        LocalizedStrings.getLocalizedString("пунктир — как было на прошлой карте"),
                        color = colors.muted,
                        style = createTextStyle(AppComponents.caption),
                    )
                }
                // The summary and sphere list cards get the raw map record and spheres and report
                // taps through the same onAction.
                AppComponents.Card(contentPadding = 0.dp) { MapSummaryCard(map, onAction) }
                SectionLabel(LocalizedStrings.getLocalizedString("все сферы"))
                AppComponents.Card(contentPadding = 0.dp) { SphereListCard(spheres, onAction) }
                PrimaryButton(
                    LocalizedStrings.getLocalizedString("Что с этим делать?"),
                    modifier = Modifier.testTag("fam.map.todo"),
                    onClick = { onAction("todo") },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    val me = map.objectAt("me")
                    // A missing or unreadable "can_change" counts as allowed.
                    val locked = if (me != null) {
                        // bool is expected to throw when the field is absent or not a boolean,
                        // which the catch turns into allowed.
                        val canChange = try {
                            me.bool("can_change")
                        } catch (e: Exception) {
                            true
                        }
                        !canChange
                    } else {
                        false
                    }
                    // Changing answers needs both an unlocked "me" and no open round; for example,
                    // can_change false hides the button, and so does any collecting round.
                    if (!locked && collecting == null) {
                        SecondaryButton(
                            LocalizedStrings.getLocalizedString("Изменить ответы"),
                            modifier = Modifier.weight(1f),
                            onClick = { onAction("change") },
                        )
                    }
                    // Starting a new map sets the caller's newRound state instead of sending an
                    // action, and is offered only to roles passing canStartRound while no round is
                    // collecting.
                    if (canStartRound(role) && collecting == null) {
                        SecondaryButton(
                            LocalizedStrings.getLocalizedString("Новая карта"),
                            modifier = Modifier.weight(1f).testTag("fam.map.round"),
                            onClick = { newRound.value = true },
                        )
                    }
                }
                Text(
                    LocalizedStrings.getLocalizedString("Это не оценка, а повод поговорить. Балл сферы — медиана взрослых, ответы детей видны отдельной точкой."),
                    color = colors.muted,
                    style = createTextStyle(AppComponents.caption),
                )
            }
            // The status line follows the collecting and map sections but is not part of the
            // intro.
            StatusMessage(status.value)
        } else {
            // The intro wheel gives every sphere from allSpheres the same score of 3.0, so it
            // draws an even shape with no data.
            SphereWheel(
                allSpheres().associate { it.key to 3.0 },
                modifier = Modifier.padding(horizontal = 20.dp),
            )
            Text(
                LocalizedStrings.getLocalizedString("Как живёт наша семья?"),
                color = colors.ink,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.02).em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("Восемь сфер: от времени вместе до денег и заботы о старших. Каждый отвечает сам — про семью целиком, не про кого-то."),
                color = colors.ink,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("около 3 минут · ответы без имён · у детей своя версия"),
                color = colors.muted,
                style = createTextStyle(AppComponents.caption),
            )
            PrimaryButton(
                LocalizedStrings.getLocalizedString("Начать"),
                modifier = Modifier.testTag("fam.map.start"),
                onClick = { onAction("start") },
            )
            // "Later" leaves through onClose rather than onBack.
            GhostButton(LocalizedStrings.getLocalizedString("Позже"), onClick = { onClose() })
        }
    }
}

/** Page of one sphere: gradient header card, its items and the vibe picker. */
@Composable
fun ColumnScope.SpherePageContent(
    sphere: Sphere,
    onAction: (String) -> Unit,
    items: List<JsonRecord>,
    stats: JsonRecord?,
    needsAttention: Boolean,
    target: Double?,
    colors: ColorPalette,
    role: String,
    status: MutableState<String?>,
) {
    // The header card fills a gradient from the sphere colour to its tint at 85% alpha, and a tap
    // anywhere on it sends the sphere key through onAction.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radii.card))
            .background(Brush.linearGradient(listOf(sphere.color, sphere.tint.copy(alpha = 0.85f))))
            .clickable { onAction(sphere.key) }
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row {
            Text(
                sphere.title,
                Modifier.weight(1f),
                color = Color.White,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em,
                ),
            )
            // Without stats or a numeric "score" the title row has no score text.
            val score = stats?.doubleAt("score")
            if (score != null) {
                // A target adds a second formatted value to the same line; score 3.5 with target
                // 4.0 fills both placeholders of the score-and-target template.
                val scoreText = if (target != null) {
                    LocalizedStrings.getLocalizedString("{0}, цель {1}", formatScore(score), formatScore(target))
                } else {
                    formatScore(score)
                }
                Text(
                    scoreText,
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
        // The branches are checked in order: no score first, then needsAttention, then the "wide"
        // flag. The later branches run only with a non-null stats, because a null stats makes the
        // first condition true.
        val caption = when {
            stats?.doubleAt("score") == null -> LocalizedStrings.getLocalizedString("балл появится после Карты семьи")
            needsAttention -> LocalizedStrings.getLocalizedString("просит внимания")
            stats.flagAt("wide") -> LocalizedStrings.getLocalizedString("видим по-разному")
            else -> LocalizedStrings.getLocalizedString("по Карте семьи")
        }
        Text(
            caption,
            color = Color.White.copy(alpha = 0.9f),
            fontWeight = FontWeight.Medium,
            style = createTextStyle(AppComponents.caption),
        )
        Text(
            sphere.description,
            color = Color.White.copy(alpha = 0.85f),
            style = createTextStyle(AppComponents.caption),
        )
    }
    // Each item record gets its own card carrying the sphere, role and shared status, so item
    // actions can post a status message.
    items.forEach { item ->
        AppComponents.Card { SphereItemCard(onAction, item, sphere, colors, role, status) }
    }
    // The empty card replaces the item list only when there are no items at all.
    if (items.isEmpty()) {
        AppComponents.Card(contentPadding = 0.dp) { EmptySphereCard(sphere, onAction) }
    }
    StatusMessage(status.value)
    SectionLabel(LocalizedStrings.getLocalizedString("вайбы этой сферы"))
    // The whole picker column opens the vibe picker for this sphere directly, without passing
    // through onAction.
    Column(
        modifier = Modifier
            .clickable { openVibePicker(sphere) }
            .testTag("fam.sphere.pick"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The dashed outline is drawn behind the 52 dp box in the accent colour, and the add icon
        // sits centred on top of it.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(14.dp))
                .drawBehind { drawDashedOutline(colors.accent) },
            contentAlignment = Alignment.Center,
        ) {
            Icon(addIcon(), contentDescription = null, tint = colors.accent)
        }
        Text(
            LocalizedStrings.getLocalizedString("Подобрать"),
            color = colors.ink,
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

/** Shared vibes of the family or the team, grouped by status. */
@Composable
fun ColumnScope.VibesContent(
    isFamily: Boolean,
    onBack: () -> Unit,
    menuState: MutableState<Boolean>,
    vibes: MutableState<List<JsonRecord>?>,
    colors: ColorPalette,
    editing: MutableState<JsonRecord?>,
    onAction: (String) -> Unit,
    handler: VibeHandler,
    confirming: MutableState<JsonRecord?>,
) {
    // The header title depends on isFamily, and its trailing actions share menuState with the
    // caller's menu.
    VibeHeader(
        if (isFamily) LocalizedStrings.getLocalizedString("Вайбы семьи") else LocalizedStrings.getLocalizedString("Вайбы команды"),
        null,
        onBack,
    ) { VibeHeaderActions(menuState) }
    // While the list is null nothing but the header is drawn, not even the footer note.
    val list = vibes.value
    if (list != null) {
        // An empty list shows the hint and then falls through: every section is skipped and only
        // the footer remains.
        if (list.isEmpty()) {
            EmptyHint(
                if (isFamily) {
                    LocalizedStrings.getLocalizedString("Общий список покупок, копилка, дежурства — один вайб на всю семью. Предложить может любой, даже ребёнок, с запиской «зачем».")
                } else {
                    LocalizedStrings.getLocalizedString("Вайб команды — один на всех. Включает владелец или управляющий.")
                },
            )
        }
        // One row lambda is shared by the proposed, active and other-declined sections so they get
        // the same state and callbacks.
        val row: @Composable (JsonRecord) -> Unit = { item ->
            VibeRow(item, editing, isFamily, onAction, onBack, colors, handler, confirming)
        }
        // ifEmpty null lets each section be skipped without a separate size check. Only the
        // statuses "proposed", "on" and "declined" are shown, so an item with any other or missing
        // status appears nowhere.
        val proposed = list.filter { it.string("status", "") == "proposed" }.ifEmpty { null }
        if (proposed != null) {
            VibeSection(LocalizedStrings.getLocalizedString("ждут решения")) { proposed.forEach { row(it) } }
        }
        val active = list.filter { it.string("status", "") == "on" }.ifEmpty { null }
        if (active != null) {
            VibeSection(if (isFamily) LocalizedStrings.getLocalizedString("в семье") else LocalizedStrings.getLocalizedString("в команде")) { active.forEach { row(it) } }
        }
        // If "mine" is missing or unreadable, the item counts as someone else's, so a declined
        // item lands in exactly one of the two declined groups.
        val myDeclined = list.filter { item ->
            val mine = try {
                item.bool("mine")
            } catch (e: Exception) {
                false
            }
            mine && item.string("status", "") == "declined"
        }.ifEmpty { null }
        if (myDeclined != null) {
            SectionLabel(LocalizedStrings.getLocalizedString("мои предложения"))
            // The user's own declined proposals get a plain card under a label instead of the
            // interactive row used by every other group.
            myDeclined.forEach { item ->
                AppComponents.Card { DeclinedProposalCard(item, colors) }
            }
        }
        val otherDeclined = list.filter { item ->
            val mine = try {
                item.bool("mine")
            } catch (e: Exception) {
                false
            }
            !mine && item.string("status", "") == "declined"
        }.ifEmpty { null }
        if (otherDeclined != null) {
            VibeSection(LocalizedStrings.getLocalizedString("не сейчас")) { otherDeclined.forEach { row(it) } }
        }
        // The closing note always follows the groups once the list has loaded, and its wording
        // switches on isFamily.
        Text(
            if (isFamily) LocalizedStrings.getLocalizedString("Ваши личные вайбы семья не видит.") else LocalizedStrings.getLocalizedString("Ваши личные вайбы команда не видит."),
            Modifier.fillMaxWidth(),
            color = colors.muted,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}
