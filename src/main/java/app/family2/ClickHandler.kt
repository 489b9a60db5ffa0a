/*
 * Draws the rows of a Compose column in one of two layouts and wires each row's click to a shared
 * MutableState supplied by the caller. Both constructors take the same states. Only the parameter
 * order differs, and that order alone fixes `kind`. When `invoke` runs, `kind` 0 draws one
 * clickable row per vibe, each with a `VibeAction` built from the states. Any other `kind` draws
 * settings rows whose clicks are `StateActions` over those states, so opening or toggling anything
 * changes state the caller owns and observes.
 */
package app.family2

import app.ui.LocalizedStrings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.PieChart
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.actions.VibeAction
import app.connect.Vibe
import app.onboarding.OnboardingStore
import app.onboarding.AppLanguage
import app.ui.SettingsExtraRow
import app.ui.hiddenAppsIcon
import app.ui.languageIcon
import app.ui.launcherIcon
import app.ui.reonboardIcon
import app.ui.trailingIcon
import app.ui2.AppGlyph
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.SettingsRow
import app.ui2.SimpleAction
import app.ui2.StateActions

/**
 * Column content used in two places: kind 0 lists the vibes to pick from,
 * kind 1 is the card with the profile settings rows.
 */
class ClickHandler {
    /**
     * Set only by the constructors, to 0 or 1; `invoke` treats any value other than 0 as the
     * settings card.
     */
    val kind: Int
    val palette: ColorPalette

    // kind 0: the list of vibes; kind 1: whether the life map is shown
    val primaryState: MutableState<*>
    /**
     * The states are star-projected, so each use must cast its value. The settings layout reads
     * only `launcherEnabled` and `primaryState` directly; the rest are handed to actions.
     */
    val showCompanion: MutableState<*>
    val launcherEnabled: MutableState<*>
    val showLauncher: MutableState<*>
    val showHidden: MutableState<*>
    val showDeleted: MutableState<*>

    /**
     * With the palette first, this builds the settings card (`kind` 1). Reordering these
     * parameters can make calls resolve to the other constructor and silently switch layouts.
     */
    constructor(
        palette: ColorPalette,
        primaryState: MutableState<*>,
        showCompanion: MutableState<*>,
        launcherEnabled: MutableState<*>,
        showLauncher: MutableState<*>,
        showHidden: MutableState<*>,
        showDeleted: MutableState<*>
    ) {
        kind = 1
        this.palette = palette
        this.primaryState = primaryState
        this.showCompanion = showCompanion
        this.launcherEnabled = launcherEnabled
        this.showLauncher = showLauncher
        this.showHidden = showHidden
        this.showDeleted = showDeleted
    }

    /**
     * With the palette last, this builds the vibe picker (`kind` 0).
     */
    constructor(
        primaryState: MutableState<*>,
        showCompanion: MutableState<*>,
        launcherEnabled: MutableState<*>,
        showLauncher: MutableState<*>,
        showHidden: MutableState<*>,
        showDeleted: MutableState<*>,
        palette: ColorPalette
    ) {
        kind = 0
        this.primaryState = primaryState
        this.showCompanion = showCompanion
        this.launcherEnabled = launcherEnabled
        this.showLauncher = showLauncher
        this.showHidden = showHidden
        this.showDeleted = showDeleted
        this.palette = palette
    }

    /**
     * As an `operator`, an instance can be called like a function from inside the caller's Column.
     */
    @Composable
    operator fun invoke(p1: ColumnScope) {
        when (kind) {
            0 -> {
                // The cast to `List` is checked but the element type is not. A non-list value
                // throws `ClassCastException`, and a null list throws `NullPointerException` at
                // the `!!`.
                @Suppress("UNCHECKED_CAST")
                val vibes = primaryState.value as List<Vibe>?
                vibes!!.forEachIndexed { index, vibe ->
                    if (index > 0) {
                        // A divider is drawn only before rows after the first, so n vibes get n-1
                        // dividers; three vibes give two.
                        ItemDivider()
                    }
                    // Keying `remember` on the vibe rebuilds the action when a different vibe
                    // lands at this position, so a row's click never targets a stale vibe after
                    // the list changes.
                    val onClick = remember(vibe) {
                        VibeAction(vibe, showCompanion, launcherEnabled, showLauncher, showHidden, showDeleted, 6)
                    }
                    val glyph = vibe.glyph
                    // The test tag is built from the title, so two vibes with the same title share
                    // one tag.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onClick)
                            .testTag("famb.vibe.pick." + vibe.title)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With a glyph, the "glyph:" prefix is stripped, so "glyph:star" becomes
                        // "star" and an icon without the prefix passes unchanged. Without a glyph,
                        // it falls back to "app" with shape "sg".
                        AppGlyph(
                            if (glyph != null) glyph.icon.removePrefix("glyph:") else "app",
                            if (glyph != null) glyph.shape else "sg",
                            40
                        )
                        // Rebuilt on every composition, this picks up the current
                        // `LocalFontFamily`.
                        val style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        )
                        // `weight(1f)` gives the title all width left after the glyph, pushing the
                        // trailing icon to the row's end.
                        Text(vibe.title, Modifier.weight(1f), color = palette.textPrimary, style = style)
                        Icon(trailingIcon(), null, tint = palette.textSecondary)
                    }
                }
            }
            else -> {
                // rows are separated by dividers indented past the leading icon
                val dividerInset = 58.dp
                Box(Modifier.testTag("me.lifemap")) {
                    // Each settings row's click is a `StateActions` over that row's state, created
                    // once for this spot in the composition.
                    val onClick = remember { StateActions(primaryState, 16) }
                    SettingsRow(Icons.Outlined.PieChart, LocalizedStrings.getLocalizedString("me.map.title"), LocalizedStrings.getLocalizedString("me.map.sub"), onClick = onClick)
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.companion")) {
                    val onClick = remember { StateActions(showCompanion, 17) }
                    // The fourth argument shows the stored display name from `OnboardingStore` as
                    // the row's value.
                    SettingsRow(
                        Icons.Outlined.Face,
                        LocalizedStrings.getLocalizedString("companion.title"),
                        LocalizedStrings.getLocalizedString("companion.row.sub"),
                        OnboardingStore.current().displayName,
                        onClick = onClick
                    )
                }
                // A non-Boolean value throws `ClassCastException`. When it is false, the launcher
                // row and its leading divider are both skipped, so the card never shows two
                // dividers in a row.
                if (launcherEnabled.value as Boolean) {
                    HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                    Box(Modifier.testTag("me.launcher")) {
                        val onClick = remember { StateActions(showLauncher, 18) }
                        // These literals go through `getLocalizedString` as lookup keys, like the
                        // dotted keys on the other rows.
                        SettingsRow(
                            launcherIcon(),
                            LocalizedStrings.getLocalizedString("\u041b\u0430\u0443\u043d\u0447\u0435\u0440"),
                            LocalizedStrings.getLocalizedString("\u0421\u0435\u0442\u043a\u0430, \u0437\u043d\u0430\u0447\u043a\u0438, \u043e\u0431\u043e\u0438 \u0438 \u0434\u043e\u043a Glass Launcher"),
                            onClick = onClick
                        )
                    }
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.uilang")) {
                    // The open flag lives inside this Box and survives recomposition, but the
                    // caller never sees it.
                    val uiLanguageExpanded = remember { mutableStateOf(false) }
                    // The resolved code is mapped to a display name. If the map has no entry, the
                    // code itself is shown: a missing "xx" displays "xx".
                    val uiLanguageName = AppLanguage.getLanguageNames()[AppLanguage.resolveLanguage()] as String? ?: AppLanguage.resolveLanguage()
                    val onClick = remember { StateActions(uiLanguageExpanded, 19) }
                    SettingsRow(Icons.Outlined.Translate, LocalizedStrings.getLocalizedString("lang.ui.title"), null, uiLanguageName, onClick = onClick)
                    // Click and dismiss both act on the same flag that the menu's `expanded`
                    // reads, so the row opens the menu and dismissing closes it.
                    val onDismiss = remember { StateActions(uiLanguageExpanded, 20) }
                    DropdownMenu(
                        expanded = uiLanguageExpanded.value,
                        onDismissRequest = onDismiss,
                        content = { LanguageMenuContent(uiLanguageExpanded, 8).invoke(this) }
                    )
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.lang")) {
                    val contentLanguageExpanded = remember { mutableStateOf(false) }
                    // Unlike the row above, this uses `currentLanguage()` rather than
                    // `resolveLanguage()`, with the same fallback to the raw code.
                    val contentLanguageName = AppLanguage.getLanguageNames()[AppLanguage.currentLanguage()] as String? ?: AppLanguage.currentLanguage()
                    val onClick = remember { StateActions(contentLanguageExpanded, 21) }
                    SettingsRow(languageIcon(), LocalizedStrings.getLocalizedString("lang.title"), null, contentLanguageName, onClick = onClick)
                    val onDismiss = remember { StateActions(contentLanguageExpanded, 22) }
                    DropdownMenu(
                        expanded = contentLanguageExpanded.value,
                        onDismissRequest = onDismiss,
                        content = { LanguageMenuContent(contentLanguageExpanded, 9).invoke(this) }
                    )
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.reonb")) {
                    // Unlike the other rows, this action is built from a number alone and touches
                    // none of the shared states.
                    val onClick = remember { SimpleAction(2) }
                    SettingsRow(reonboardIcon(), LocalizedStrings.getLocalizedString("me.reonb.title"), LocalizedStrings.getLocalizedString("me.reonb.sub"), onClick = onClick)
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                // This row has no test-tag Box here; dividers sit on both sides like the others.
                SettingsExtraRow()
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.hidden")) {
                    val onClick = remember { StateActions(showHidden, 23) }
                    SettingsRow(hiddenAppsIcon(), LocalizedStrings.getLocalizedString("home.hidden.title"), LocalizedStrings.getLocalizedString("home.hidden.sub"), onClick = onClick)
                }
                HorizontalDivider(Modifier.padding(start = dividerInset), color = palette.divider)
                Box(Modifier.testTag("me.deleted")) {
                    // This is the last row in the card and has no divider after it, so the card
                    // ends without a trailing line.
                    val onClick = remember { StateActions(showDeleted, 24) }
                    SettingsRow(
                        Icons.Outlined.Restore,
                        LocalizedStrings.getLocalizedString("\u041d\u0435\u0434\u0430\u0432\u043d\u043e \u0443\u0434\u0430\u043b\u0451\u043d\u043d\u044b\u0435"),
                        LocalizedStrings.getLocalizedString("\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0443\u0434\u0430\u043b\u0451\u043d\u043d\u043e\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435, 30 \u0434\u043d\u0435\u0439"),
                        onClick = onClick
                    )
                }
            }
        }
    }
}
