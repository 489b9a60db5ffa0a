package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.home.CardCallbacks
import app.home.HomeHelpers
import app.model.Closed
import app.onboarding.Contour
import app.onboarding.Score
import app.onboarding.Sphere2
import app.onboarding.SphereResult
import app.model.sphereIcon
import app.connect.Team
import app.theme.AppTypography
import app.ui2.ColorPalette
import app.theme.LocalAppColors
import app.theme.LocalFontFamily
import app.theme.textStyle
import app.ui3.InstalledApps
import app.ui3.VibeManifest

// --- Sphere summary card ---

@Composable
fun renderSummaryCard(sphere: Sphere2, sc: SphereResult?, week: Contour?, isQuiet: Boolean) {
    // Position of this sphere in the contour, or null when it is not part of it
    val contourIndex = week?.sphereIds?.indexOf(sphere.id)?.takeIf { it >= 0 }

    // A sphere color with luminance above 0.55 gets dark navy text; darker colors get white text,
    // so labels stay readable on the gradient.
    val isDark = parseColor(sphere.color).luminance() > 0.55f
    val fg = if (isDark) Color(0xFF04122A) else Color.White
    val currentStep = sc?.currentStep()
    // The card is tappable only when all three are present, which is the same condition under
    // which StepProgress is drawn below.
    val pinned = week != null && contourIndex != null && currentStep != null

    // Which overlay is shown below the card (0 = none)
    val overlay = remember { mutableIntStateOf(0) }

    // Clipping before clickable keeps the ripple inside the rounded corners. Padding comes last,
    // so the whole card, padding included, receives taps.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .then(if (pinned) Modifier.clickable { overlay.intValue = 1 }.testTag("home-progress-${sphere.id}")
                  else Modifier)
            .background(Brush.linearGradient(listOf(parseColor(sphere.gradientStart), parseColor(sphere.color))))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(sphereIcon(sphere.id), null, Modifier.size(18.dp), tint = fg)
            Spacer(Modifier.width(8.dp))
            Text(localized(sphere.name), color = fg,
                style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em))
            if (contourIndex != null) {
                Spacer(Modifier.width(8.dp))
                // The circle clip shapes the rectangular background into a pill.
                Text(tr("home.inContour"),
                    Modifier.clip(CircleShape)
                        .background(fg.copy(alpha = 0.22f), RectangleShape)
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    color = fg,
                    style = textStyle(AppTypography.small).copy(fontWeight = FontWeight.Bold))
            }
        }
        Text(localized(sphere.description), color = fg.copy(alpha = 0.85f), style = textStyle(AppTypography.small))

        Row(verticalAlignment = Alignment.Bottom) {
            val goalStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current, letterSpacing = 0.em).copy(fontWeight = FontWeight.SemiBold)
            val outcome = sc?.outcome
            if (outcome is Score) {
                // The Row aligns by first baseline, so the 44sp score and the smaller goal text
                // share one text line.
                Text(outcome.value.toString(), Modifier.alignBy(FirstBaseline), color = fg, fontSize = 44.sp,
                    fontWeight = FontWeight.ExtraBold, fontFamily = LocalFontFamily.current)
                Spacer(Modifier.width(8.dp))
                if (week != null && contourIndex != null) {
                    // goals is read at the sphere's position in sphereIds, so it must hold at
                    // least as many entries as sphereIds.
                    Text(tr("home.goal", "to" to week.goals[contourIndex].toString(), "date" to formatDate(week)),
                        Modifier.alignBy(FirstBaseline), color = fg, style = goalStyle)
                } else if (isQuiet) {
                    // The quiet label appears only when the sphere is outside the contour, because
                    // a contour goal takes the same slot.
                    Text(tr("home.quietest"), Modifier.alignBy(FirstBaseline), color = fg, style = goalStyle)
                }
            }
            else if (outcome is Closed) Text(tr("home.closed"), Modifier.padding(top = 8.dp), color = fg, style = goalStyle)
            else Text(tr("home.noScore"), Modifier.padding(top = 8.dp), color = fg, style = goalStyle)
        }

        // This repeats the pinned condition instead of reading pinned so that week, contourIndex
        // and currentStep smart-cast to non-null for StepProgress.
        if (week != null && contourIndex != null && currentStep != null) {
            Spacer(Modifier.height(4.dp))
            StepProgress(sphere, week, contourIndex, currentStep, fg)
        }
    }

    // The sheet's second callback swaps it for the info overlay, and both overlays reset to 0 when
    // dismissed, so only one is ever shown.
    when (overlay.intValue) {
        1 -> StepProgressSheet(sphere, { overlay.intValue = 0 }, { overlay.intValue = 2 })
        2 -> StepProgressInfo({ overlay.intValue = 0 })
    }
}

@Composable
fun renderIconBadge(icon: ImageVector, sphereId: String, size: Dp) {
    // Unknown sphere ids fall back to the "sg" gradient. The gradient runs from the pair's second
    // color to its first.
    val pair = ColorPalette.gradients[sphereId] ?: ColorPalette.gradients.getValue("sg")
    // The corner radius is 27% of size and the icon is half of size, so a 40dp badge has 10.8dp
    // corners and a 20dp icon.
    Box(modifier = Modifier.size(size).clip(RoundedCornerShape(size * 0.27f)).background(
        Brush.linearGradient(listOf(pair.second, pair.first))
    ), contentAlignment = Alignment.Center) {
        Icon(icon, null, Modifier.size(size * 0.5f), tint = Color.White)
    }
}

// --- Available items list ---

@Composable
fun renderAvailableItems(
    team: Team,
    flags: Map<String, Set<String>>,
    callbacks: CardCallbacks,
) {
    val current = LocalAppColors.current
    // Keyed on team.id only, so the refresh reruns when the team changes but not when flags change
    // for the same team.
    LaunchedEffect(team.id) { HomeHelpers.refresh(team, flags) }
    val allowed = flags[team.id]
    val installed = InstalledApps.installedIds()
    val candidates = InstalledApps.all().filter {
        // A null entry in flags means the team has no restriction, while an empty set hides every
        // item. Items that are already installed are never offered.
        HomeHelpers.isAvailable(it.id) && (allowed?.contains(it.id) ?: true) && it.id !in installed
    }

    HomeCard {
        // Header
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text(tr("home.addGoal"), fontSize = 14.sp, color = current.accent, fontWeight = FontWeight.Bold)
            Icon(Icons.Default.Close, tr("home.cancel"), Modifier.size(24.dp).testTag("home-card-cancel-add-${team.id}").clickable(onClick = callbacks.onCancelAdd), tint = current.hex)
        }

        // Available items
        if (candidates.isEmpty()) {
            Text(tr("home.noAvailable"), color = current.muted, fontSize = 11.sp)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for (v in candidates) {
                    Row(modifier = Modifier.fillMaxWidth()
                        .border(1.dp, current.outline, CircleShape)
                        .clip(CircleShape)
                        .background(current.surfaceVariant, CircleShape)
                        .then(Modifier.clickable { callbacks.onSelectItem(team.id, v.id) })
                        .testTag("home-card-item-${team.id}-${v.id}")
                        .padding(10.dp, 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically) {
                        // The text column takes 75% of the width, which leaves room for the add
                        // label on the right.
                        Column(modifier = Modifier.fillMaxWidth(0.75f)) {
                            Text(localized(v.name), color = current.hex, fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
                            if (v.description.isNotEmpty()) {
                                Text(localized(v.description), fontSize = 10.sp, color = current.dim, maxLines = 2)
                            }
                        }
                        Text(tr("home.add"), Modifier, color = current.accent, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

@Composable
fun renderUnpinRow(vibe: VibeManifest, modifier: Modifier) {
    val current = LocalAppColors.current
    // The caller's modifier is applied first, and the fixed 24dp size and circle styling are
    // applied after it.
    Box(modifier = modifier.size(24.dp)
        .clip(CircleShape)
        .background(current.surface, RectangleShape)
        .border(1.5.dp, current.accent, CircleShape)
        .clickable { HomeHelpers.unpin(vibe) }
        .testTag("home-unpin-${vibe.id}")
        .semantics { role = Role.Button },
        contentAlignment = Alignment.Center) {
        Icon(UnpinIcon, null, Modifier.size(16.dp), tint = Color.White)
    }
}
