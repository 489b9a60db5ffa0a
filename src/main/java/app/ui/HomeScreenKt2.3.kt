package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.connect.TeamRepository
import app.onboarding.Sphere
import app.ui2.IconBoxSize
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.ScreenPadding
import app.ui2.SectionTitle
import app.ui2.captionType
import app.ui2.createTextStyle

// Read and reset helpers for the state holders used by the home composables.
fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

/**
 * Resets any nullable state holder to null, whatever its value type.
 */
fun <T> clearState(state: MutableState<T?>) {
    state.value = null
}

fun isToggleOn(state: MutableState<Boolean>): Boolean = state.value

fun isOptionEnabled(state: MutableState<Boolean>): Boolean = state.value

@Composable
fun MoreSpacesButton(sphere: Sphere) {
    val c = LocalAppTheme.current
    // The test tag includes the sphere id, giving each sphere's button its own tag.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { }
            .padding(vertical = 4.dp)
            .testTag("home-more-" + sphere.id),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val accentSoft = c.accentSoft
        Box(
            Modifier.size(IconBoxSize).drawBehind { drawCircle(accentSoft) },
            contentAlignment = Alignment.Center,
        ) { Icon(ChevronRightIcon, contentDescription = null, tint = c.text2) }

        Text(
            tr("home.more"),
            color = c.text1,
            maxLines = 1,
            style = TextStyle(
                fontFamily = LocalFontFamily.current,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                letterSpacing = 0.em,
            ),
        )
    }
}

// Scrollable full-size column with the screen's side padding and extra room at the bottom.
@Composable
fun PaddedContainer(
    modifier: Modifier = Modifier,
    bottomInset: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Padding is applied after verticalScroll, so it belongs to the scrolled content and scrolls
    // with it. The bottom is 24 dp plus bottomInset; for example, an inset of 56 dp gives 80 dp,
    // so the last item can scroll clear of whatever covers the bottom.
    Column(
        modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = ScreenPadding)
            .padding(top = 4.dp, bottom = 24.dp + bottomInset),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

@Composable
fun SpaceListItem(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String?,
    badgeCount: Int = 0,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val c = LocalAppTheme.current
    Row(
        Modifier.fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()

        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all width left after the icon, badge and check mark.
        // Long titles are ellipsized instead of pushing those trailing items off the row.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = c.text1,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontFamily = LocalFontFamily.current,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    letterSpacing = 0.em,
                ),
            )
            // A null subtitle omits the second line entirely, giving a single-line row.
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = c.text2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = captionType.createTextStyle(),
                )
            }
        }

        // Only positive counts show a badge. Zero or negative values drop both the badge and its 8
        // dp spacer, so the check mark then sits right after the text.
        if (badgeCount > 0) {
            Box(
                Modifier.size(22.dp, 22.dp)
                    .clip(CircleShape)
                    .background(c.badge)
                    .padding(horizontal = 7.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    badgeCount.toString(),
                    color = Color.White,
                    style = captionType.createTextStyle().copy(fontWeight = FontWeight.Bold),
                )
            }
            Spacer(Modifier.width(8.dp))
        }

        if (selected) {
            Icon(CheckIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = c.accent)
        }
    }
}

@Composable
fun SpacesSheet(
    selectedTeamId: String?,
    userName: String?,
    onSelect: (String?) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = LocalAppTheme.current
    // Keyed on Unit, so the refresh runs once each time the sheet enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { TeamRepository.refresh() }

    Box(Modifier.fillMaxSize()) {
        // Dimmed backdrop; a tap outside the sheet closes it
        Box(
            Modifier.fillMaxSize()
                .background(Color.Black.copy(alpha = 0.25f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                ),
        )

        val sheetShape = RoundedCornerShape(22.dp)
        // Order matters here. The status-bar, top and side paddings come before clip, so they stay
        // transparent margins where taps fall through to the backdrop. Clip comes before
        // background so the fill gets rounded corners, and the bottom padding sits inside the
        // rounded surface.
        Column(
            Modifier.statusBarsPadding()
                .padding(top = 50.dp)
                .padding(horizontal = ScreenPadding)
                .fillMaxWidth()
                .clip(sheetShape)
                .background(c.surface)
                .border(BorderStroke(1.dp, c.border), sheetShape)
                .padding(bottom = 6.dp),
        ) {
            Box(Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 4.dp)) {
                SectionTitle(tr("home.spaces"))
            }

            // A null team id stands for the personal space. It is selected when selectedTeamId is
            // null, and choosing it reports null to onSelect.
            SpaceListItem(
                icon = { UserAvatar(userName) },
                title = tr("home.personal"),
                subtitle = tr("home.personal.sub"),
                selected = selectedTeamId == null,
                onClick = { onSelect(null) },
            )

            // Each team row is preceded by a divider, as is the final "new" row, so lines appear
            // only between rows and never above the first or below the last.
            for (team in TeamRepository.teams) {
                HorizontalDivider(Modifier.padding(start = 58.dp), color = c.border)
                SpaceListItem(
                    icon = { TeamAvatar(team) },
                    title = team.name,
                    subtitle = TeamRepository.roleLabel(team.role).lowercase() + " \u00b7 " + plural(
                        team.memberCount,
                        "{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a",
                    ),
                    badgeCount = team.unreadCount,
                    selected = selectedTeamId == team.id,
                    onClick = { onSelect(team.id) },
                )
            }

            HorizontalDivider(Modifier.padding(start = 58.dp), color = c.border)
            SpaceListItem(
                icon = { NewSpaceIcon(c) },
                title = tr("home.space.new"),
                subtitle = null,
                selected = false,
                onClick = { onDismiss() },
            )
        }
    }
}
