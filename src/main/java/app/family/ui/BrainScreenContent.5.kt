package app.family.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.connect.Team
import app.family.FamilyUtils
import app.family.PartCallback
import app.family.ResetStateAction
import app.family.SphereInfo
import app.family2.FamilyPeople
import app.ui.CalendarIcons
import app.ui.DelegationScreen
import app.ui.Emoji
import app.ui.FamilyScreens
import app.ui.FamilyScreens2
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.OfferIcons
import app.ui.AppUtils
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import R6.c_2

// Composable contents of the family cards, the sphere chip row and the delegation page.
class BrainScreenContent(
    @JvmField val kind: Int,
    @JvmField val colors: Any?,
    @JvmField val actions: Any?,
    @JvmField val callback: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Each render method reads the same four fields under a different meaning, so the casts here
     * must match what the caller passed for this kind. In this schedule card, colors maps day
     * codes to day labels and actions holds the palette.
     */
    @Composable
    private fun renderSchedule(scope: ColumnScope) {
        val widthRecorder = actions as ColorPalette
        val json = callback as c_2
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Новый шаг"),
            value = StringBuilder().apply {
                // A missing step_day falls back to "sun". If the map has no label for the code,
                // the fixed Sunday label is used instead, so the row is never empty.
                append(((colors as Map<*, *>)[JsonUtils.getString(json, "step_day") ?: "sun"] as String?) ?: LocalizedStrings.getLocalizedString("воскресенье"))
                append(", ")
                append(JsonUtils.getString(json, "step_time") ?: "19:00")
            }.toString(),
        )
        FamilyScreens2.Divider()
        // Only the known codes "mon_morning" and "one_to_taker" are translated. Any other stored
        // string is shown as it is, and a missing one shows "—".
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Итог недели"),
            value = if (JsonUtils.getString(json, "summary") == "mon_morning")
                LocalizedStrings.getLocalizedString("понедельник утром")
            else JsonUtils.getString(json, "summary") ?: "—",
        )
        FamilyScreens2.Divider()
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Напоминание"),
            value = if (JsonUtils.getString(json, "reminder") == "one_to_taker")
                LocalizedStrings.getLocalizedString("одно, тому, кто взял")
            else JsonUtils.getString(json, "reminder") ?: "—",
        )
        FamilyScreens2.Divider()
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Тихие часы"),
            value = StringBuilder().append(JsonUtils.getString(json, "quiet_from") ?: "22:00")
                .append('–')
                .append(JsonUtils.getString(json, "quiet_to") ?: "08:00")
                .toString(),
        )
    }

    @Composable
    private fun renderOutcome(scope: ColumnScope) {
        // In this card the roles swap: callback is the palette, colors is the outcome object, and
        // actions holds the object whose "summary" is passed to describeMarks.
        val widthRecorder = callback as ColorPalette
        val json = colors as c_2
        FamilyUtils.sphereMapState
        // The mood part, including its " · " separator, is appended only when "mood" is present.
        // An unknown outcome code shows "—".
        Text(
            text = StringBuilder()
                .append(
                    LocalizedStrings.getLocalizedString(
                        "Ваша отметка: {0}",
                        when (JsonUtils.getString(json, "outcome")) {
                            "done" -> LocalizedStrings.getLocalizedString("было")
                            "partly" -> LocalizedStrings.getLocalizedString("частично")
                            "failed" -> LocalizedStrings.getLocalizedString("не вышло")
                            else -> "—"
                        },
                    ),
                )
                .append(
                    (JsonUtils.getString(json, "mood")?.let { moodCode -> " · " + FamilyUtils.moodLabel(moodCode) }) ?: "",
                )
                .toString(),
            color = widthRecorder.ink,
            style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
        )
        Text(
            text = FamilyUtils.describeMarks(JsonUtils.getObject(actions as c_2, "summary")),
            color = widthRecorder.muted,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
        )
    }

    @Composable
    private fun renderChips(scope: FlowRowScope) {
        // selectedSphereKey may be null. A chip is marked selected only when its key equals that
        // value.
        val list = colors as List<SphereInfo>
        val selectedSphereKey = callback as String?
        val onSphereSelect = actions as Function1<*, *>
        for (sphere in list) {
            FamilyScreens2.ActionButton(
                label = sphere.name,
                selected = selectedSphereKey == sphere.key,
                colors = sphere.getPrimaryColor(),
                modifier = Modifier.testTag("fam.sphere.chip." + sphere.key),
                onTap = remember(onSphereSelect, sphere) { PartCallback(onSphereSelect, sphere, 0) },
            )
        }
    }

    @Composable
    private fun renderDecisions(scope: ColumnScope) {
        val uiModel = callback as ColorPalette
        val onSelectDecision = actions as Function1<*, *>
        // An empty list renders nothing. Dividers go only between rows, never above the first.
        for (indexedValue in (colors as Iterable<*>).withIndex()) {
            val item = indexedValue.value
            val jsonObject = item as c_2
            if (indexedValue.index > 0) {
                FamilyScreens2.Divider()
            }
            val kindStr = jsonObject.s("kind", "")
            var title = jsonObject.s("title", "")
            val fromObj = JsonUtils.getObject(jsonObject, "from")
            val fromName = fromObj?.let { json -> JsonUtils.describe(JsonUtils.toPerson(json)) }
            val subject = when (kindStr) {
                "poll" -> LocalizedStrings.getLocalizedString("опрос «{0}»", title)
                "vibe" -> if (fromName != null) {
                    LocalizedStrings.getLocalizedString("вайб «{0}» от {1}", title, fromName)
                } else {
                    LocalizedStrings.getLocalizedString("вайб «{0}»", title)
                }
                "offer" -> fromName?.let { personName -> LocalizedStrings.getLocalizedString("{0} предлагает: {1}", personName, title) } ?: title
                "contour" -> LocalizedStrings.getLocalizedString("согласие на контур семьи")
                "invites" -> LocalizedStrings.getLocalizedString("открытых приглашений: {0}", JsonUtils.getInt(jsonObject, "count") ?: 1)
                else -> title
            }
            // Any kind other than offer, vibe or poll gets the vote icon. That includes unknown
            // kinds.
            val icon = when (kindStr) {
                "offer" -> OfferIcons.getOffer()
                "vibe" -> Emoji.getVibeIcon()
                "poll" -> AppUtils.getBarChartIcon()
                else -> {
                    // Filled.HowToVote icon, built once and cached.
                    CalendarIcons.howToVoteIcon ?: ImageVector.Builder(
                        name = "Filled.HowToVote",
                        defaultWidth = 24.dp,
                        defaultHeight = 24.dp,
                        viewportWidth = 24f,
                        viewportHeight = 24f,
                    ).path(
                        fill = SolidColor(Color.Black),
                        stroke = null,
                        strokeLineWidth = 0f,
                        strokeLineCap = StrokeCap.Butt,
                        strokeLineJoin = StrokeJoin.Miter,
                        strokeLineMiter = 4f,
                        pathFillType = PathFillType.NonZero,
                    ) {
                        moveTo(18f, 13f)
                        horizontalLineToRelative(-0.68f)
                        lineToRelative(-2f, 2f)
                        horizontalLineToRelative(1.91f)
                        lineTo(19f, 17f)
                        lineTo(5f, 17f)
                        lineToRelative(1.78f, -2f)
                        horizontalLineToRelative(2.05f)
                        lineToRelative(-2f, -2f)
                        lineTo(6f, 13f)
                        lineToRelative(-3f, 3f)
                        verticalLineToRelative(4f)
                        curveToRelative(0f, 1.1f, 0.89f, 2f, 1.99f, 2f)
                        lineTo(19f, 22f)
                        curveToRelative(1.1f, 0f, 2f, -0.89f, 2f, -2f)
                        verticalLineToRelative(-4f)
                        lineToRelative(-3f, -3f)
                        close()
                        moveTo(17f, 7.95f)
                        lineToRelative(-4.95f, 4.95f)
                        lineToRelative(-3.54f, -3.54f)
                        lineToRelative(4.95f, -4.95f)
                        lineTo(17f, 7.95f)
                        close()
                        moveTo(12.76f, 2.29f)
                        lineTo(6.39f, 8.66f)
                        curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0f, 1.41f)
                        lineToRelative(4.95f, 4.95f)
                        curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0f)
                        lineToRelative(6.36f, -6.36f)
                        curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0f, -1.41f)
                        lineTo(14.16f, 2.3f)
                        curveToRelative(-0.38f, -0.4f, -1.01f, -0.4f, -1.4f, -0.01f)
                        close()
                    }.build().also { imageVector ->
                        CalendarIcons.howToVoteIcon = imageVector
                    }
                }
            }
            // The first row carries the section header "Ждут решения" as its title, so its own
            // title is left out and its subject gets the "ждут вас" prefix. Later rows show their
            // own title.
            FamilyScreens2.IconListItem(
                icon = icon,
                title = if (indexedValue.index == 0) LocalizedStrings.getLocalizedString("Ждут решения") else title,
                subline = if (indexedValue.index == 0) LocalizedStrings.getLocalizedString("ждут вас · {0}", subject) else subject,
                colors = uiModel.warn,
                modifier = Modifier.testTag("fam.decision." + kindStr),
                onTap = remember(onSelectDecision, kindStr) { ZeroArgDispatcher(4, onSelectDecision, kindStr) },
            )
        }
    }

    @Composable
    private fun renderMember(scope: ColumnScope) {
        val team = colors as Team
        DelegationScreen(
            team = team.id,
            peoplesDb = callback as FamilyPeople,
            onDone = actions as Function1<*, *>,
            callback = remember(team) { ResetStateAction(team, 0) },
        )
    }

}
