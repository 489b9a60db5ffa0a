/*
 * Builds the Compose content for a home tile in one of two layouts chosen by kind: 0 gives the
 * card body with an on-today switch and a hide row, and any other value gives the edit sheet. The
 * sheet nests the kind-0 body inside a card by building a second instance with the same colors,
 * item and onHide, so both layouts write the same preferences. No state is held here: the switch,
 * the size controls and the highlight are read from InstalledApps and HomePrefs on each
 * composition and changed only through HomePrefs setters, and onHide is the only callback out to
 * the caller.
 */
package app.home

import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VisibilityOff
import app.ui.WidgetRenderer
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui3.InstalledApps
import app.ui3.VibeManifest

/**
 * Kind selects the layout, and any value other than 0 falls to the edit sheet, so 1 and 7 render
 * the same.
 */
class HomeSheetContent(
    private val colors: ColorPalette,
    private val item: VibeManifest,
    private val onHide: () -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (kind) {
            // Card content: "on today" switch and the hide row
            0 -> {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(LocalizedStrings.getLocalizedString("home.onToday"), color = colors.ink, style = createTextStyle(AppComponents.titleMedium))
                        Text(LocalizedStrings.getLocalizedString("home.onToday.sub"), color = colors.muted, style = createTextStyle(AppComponents.labelMedium))
                    }
                    // Checked state is the hidden set that toggling writes (through setTileEnabled),
                    // read on each composition, not kept locally.
                    Switch(
                        checked = item.id !in InstalledApps.hiddenSet,
                        onCheckedChange = { HomePrefs.setTileEnabled(item.id, it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = colors.accentInk,
                            checkedTrackColor = colors.accent,
                        ),
                    )
                }
                HorizontalDivider(color = colors.divider)
                Row(
                    Modifier.fillMaxWidth()
                        .clickable {
                            // The tile is disabled before onHide runs, so tapping hide records
                            // false even when the switch is already off, and the caller hears of
                            // it only after the write.
                            HomePrefs.setTileEnabled(item.id, false)
                            onHide()
                        }
                        .padding(horizontal = 14.dp, vertical = 11.dp)
                        .testTag("home-hide"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Rounded square behind the icon uses the accent at 16% alpha; the icon has no
                    // content description, so the two texts beside it carry the row's meaning.
                    Box(
                        Modifier.size(32.dp).clip(RoundedCornerShape(9.dp)).background(colors.accent.copy(alpha = 0.16f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.VisibilityOff, contentDescription = null, modifier = Modifier.size(18.dp), tint = colors.accent)
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(LocalizedStrings.getLocalizedString("home.hide"), color = colors.ink, style = createTextStyle(AppComponents.titleMedium))
                        Text(LocalizedStrings.getLocalizedString("home.hide.sub"), color = colors.muted, style = createTextStyle(AppComponents.labelMedium))
                    }
                }
            }
            // Bottom sheet for editing the tile
            else -> Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppComponents.VibeBadge(item.iconName, colors.accent, 44.dp)
                    Spacer(Modifier.width(12.dp))
                    // The name placeholder of the localized title is filled with item.name, and
                    // the style is built inline at 19sp bold rather than taken from AppComponents.
                    Text(
                        LocalizedStrings.getLocalizedString("home.editTitle", "name" to item.name),
                        color = colors.ink,
                        style = TextStyle(
                            fontSize = 19.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.01).em,
                        ),
                    )
                }
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("home.size"))
                // Segmented control: a track-colored rounded strip with a 3dp inset, holding one
                // equal-width cell per AccountRequest entry.
                Row(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(11.dp))
                        .background(colors.track)
                        .padding(3.dp)
                        .testTag("home-size"),
                ) {
                    // Read once for the whole row and compared against each entry, so at most one
                    // cell is highlighted, and none if the stored size matches no entry.
                    val current = HomePrefs.parseTileSize(item.id)
                    AccountRequest.entries.forEach { s ->
                        val selected = current == s
                        // Tapping a cell writes the size through HomePrefs; the highlight moves
                        // only when a later composition reads the new value back.
                        Box(
                            Modifier.weight(1f)
                                .height(34.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(if (selected) colors.background else Color.Transparent)
                                .clickable { HomePrefs.setTileSize(item.id, s) },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The Icon entry shows a localized word; every other entry shows its
                            // label upper-cased, so a label of m shows as M.
                            Text(
                                if (s == AccountRequest.Icon) LocalizedStrings.getLocalizedString("home.size.icon") else s.label.uppercase(),
                                color = colors.ink,
                                maxLines = 1,
                                style = TextStyle(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em,
                                ).copy(fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium),
                            )
                        }
                    }
                }
                // A second size control reads and writes the same stored value as the segmented
                // row, so the two agree after recomposition.
                WidgetRenderer.renderSizeSelector(item, HomePrefs.parseTileSize(item.id), { HomePrefs.setTileSize(item.id, it) }, 0.42f, true)
                AppComponents.Card(contentPadding = 0.dp) {
                    // Invokes a kind-0 instance with the card's column scope; its hide row calls
                    // the same onHide as the Done button below.
                    HomeSheetContent(colors, item, onHide, 0)(this)
                }
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("done"), onClick = onHide)
            }
        }
    }
}
