/*
 * Renders one of three layouts inside a caller's column, picked by the sceneIndex given at
 * construction: a connections panel, a list of tip rows, or a sheet that wraps those tip rows
 * under a heading. onClose is shared by the close button and the tour row. The showTips state
 * picks the reset row's description and is passed to FamilyScreens and ResetTipsAction, so they
 * all see the same value. The on-screen tips switch goes through screenTipsEnabled, which reads
 * TourManager.tipsEnabled and hands each change to UiCallback(9).
 */
package app.tour

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.BusinessIcons
import app.ui.CalendarIcons
import app.ui.LocalizedStrings
import app.ui.TipIcons
import app.ui2.AppComponents
import app.ui2.ButtonStyles
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.family2.FamilyScreens
import app.connect.ResetTipsAction
import app.onboarding.UiCallback

/** Content of the tips card (0), the tips bottom sheet (1) or the connections layer (any other index). */
class TipsSheetContent(
    private val colors: ColorPalette,
    private val onClose: () -> Unit,
    private val showTips: MutableState<Boolean>,
    private val sceneIndex: Int,
) {

    /**
     * Composes only the branch chosen by sceneIndex; for example, 2 or -1 both reach the else
     * branch and show ConnectionsLayer.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (sceneIndex) {
            0 -> TipsCard()
            1 -> TipsSheet()
            else -> ConnectionsLayer()
        }
    }

    /**
     * Emits the title row, label, card and note as siblings with no container of its own, so they
     * stack in whatever layout hosts invoke.
     */
    @Composable
    private fun ConnectionsLayer() {
        // The title's weight of 1f fills the free width, which pins the close button to the row's
        // end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = LocalizedStrings.getLocalizedString("Подключения"),
                modifier = Modifier.weight(1f),
                color = colors.ink,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01f).em,
                ),
            )
            // Calls onClose directly, the same callback the tour row uses.
            AppComponents.IconButton(
                icon = BusinessIcons.close(),
                contentDescription = LocalizedStrings.getLocalizedString("Закрыть"),
                onClick = onClose,
            )
        }
        AppComponents.UppercaseLabel(
            LocalizedStrings.getLocalizedString("Календари и сервисы"),
        )
        AppComponents.Card(
            modifier = Modifier.testTag("connections.calendar"),
        ) {
            // Gets the same showTips object as this class, so a change made inside FamilyScreens
            // also changes the reset row's description.
            FamilyScreens(
                showTips = showTips,
            )
        }
        Text(
            text = LocalizedStrings.getLocalizedString(
                "Вайбы и Лира видят только «занята / свободна» — без названий ваших дел — " +
                    "и добавляют записи с пометкой «из Vibe do»."
            ),
            color = colors.muted,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }

    /**
     * Emits three rows as siblings in the parent layout: tour, reset and the switch row, each
     * wrapped or tagged for tests.
     */
    @Composable
    private fun TipsCard() {
        Box(modifier = Modifier.testTag("tips.tour")) {
            // Tapping this row only calls onClose; nothing else is started from here.
            AppComponents.InfoCard(
                icon = Icons.Outlined.PlayCircle,
                title = LocalizedStrings.getLocalizedString("Пройти тур целиком"),
                description = LocalizedStrings.getLocalizedString("7 шагов, минута"),
                onClick = { onClose() },
            )
        }
        // The 58 dp start inset equals the switch row's 14 dp padding plus its 32 dp icon box plus
        // its 12 dp gap, so the divider lines up with that row's text column.
        HorizontalDivider(
            modifier = Modifier.padding(start = 58.dp),
            color = colors.divider,
        )
        Box(modifier = Modifier.testTag("tips.reset")) {
            // Each click builds a new ResetTipsAction from the same showTips object, viewed as
            // nullable, with the argument 21, and runs it at once.
            AppComponents.InfoCard(
                icon = CalendarIcons.refresh(),
                title = LocalizedStrings.getLocalizedString("Показать подсказки на экранах заново"),
                description = if (showTips.value) {
                    LocalizedStrings.getLocalizedString("Подсказки покажутся снова")
                } else {
                    LocalizedStrings.getLocalizedString("Сейф, сборщик, шапка вайба, Агенты")
                },
                onClick = { ResetTipsAction(showTips as MutableState<Boolean?>, 21).invoke() },
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(start = 58.dp),
            color = colors.divider,
        )

        // The test tag comes after the padding, so the tag covers the whole padded row, not just
        // its contents.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 11.dp)
                .testTag("tips.toggle"),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip comes before the background so the translucent accent fill follows the 9 dp
            // rounded corners; with the order swapped, the fill would stay square.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(colors.accent.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                Icon(
                    imageVector = TipIcons.hint(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.accent,
                )
            }
            // Weight 1f lets the text column take the leftover width and pushes the switch to the
            // row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = LocalizedStrings.getLocalizedString("Подсказки на экранах"),
                    color = colors.ink,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                Text(
                    text = LocalizedStrings.getLocalizedString("одна за заход"),
                    color = colors.muted,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
            // The checked state is read from TourManager.tipsEnabled through screenTipsEnabled,
            // and a toggle goes only to UiCallback(9), so the switch shows a change once that
            // source value changes.
            Switch(
                checked = screenTipsEnabled.value,
                onCheckedChange = { screenTipsEnabled.value = it },
                colors = SwitchDefaults.colors(checkedTrackColor = colors.accent),
            )
        }

    }

    /**
     * Adds a heading and a card with 20 dp side and bottom padding and 14 dp between them, then
     * fills the card with the TipsCard rows.
     */
    @Composable
    private fun TipsSheet() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                text = LocalizedStrings.getLocalizedString("Подсказки"),
                color = colors.ink,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01f).em,
                ),
            )
            AppComponents.Card(
            ) {
                // These are the same rows that scene 0 shows, so any edit to TipsCard changes both
                // scenes.
                TipsCard()
            }

        }
    }
}

/** The screen-tips switch: reads TourManager.tipsEnabled; a change is saved ("tips-off") and synced by UiCallback 9. */
private object screenTipsEnabled {
    /**
     * The property has no backing field; every read goes to TourManager.tipsEnabled again.
     */
    var value: Boolean
        get() = TourManager.tipsEnabled.value
        set(enabled) {
            // The setter only forwards the new value to UiCallback(9); nothing is stored here.
            UiCallback(9).invoke(enabled)
        }
}
