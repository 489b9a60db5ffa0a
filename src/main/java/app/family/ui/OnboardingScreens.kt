/*
 * Builds small Compose content blocks for onboarding and home screens: labels, cards, empty-state
 * texts, icons and a persona picker. Each factory takes a ColorPalette and returns a composable
 * lambda whose receiver (RowScope, ColumnScope or LazyItemScope) fixes the kind of container the
 * caller must invoke it in. The palette is captured when the factory is called, while the
 * LocalizedStrings lookups and LocalFontFamily.current are read inside the lambda, so they are
 * resolved on every composition. The labels use c.danger for destructive actions and c.accent for
 * affirmative ones, and the functions share no mutable state.
 */
package app.family.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.fb.FbRow
import app.fb.FbRowKind
import app.onboarding.MapChip
import app.onboarding.PersonaCatalog
import app.onboarding.headline
import app.onboarding.languageRow
import app.onboarding.linkButton
import app.onboarding.mapScreen
import app.onboarding.scaffoldBadge
import app.ui.LocalizedStrings
import app.ui.PreviewDividers
import app.ui.icons.CartIcon
import app.ui.icons.ChevronIcon
import app.ui.icons.DotIcon
import app.ui.icons.PhoneIcon
import app.ui.icons.StoreIcon
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

/**
 * The text is looked up through LocalizedStrings when the returned lambda composes, not when
 * takeOffLabel is called, so the same lambda follows a change of strings on the next
 * recomposition.
 */
internal fun takeOffLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Снять"), color = c.danger)
}

internal fun blockLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Заблокировать"), color = c.danger)
}

/**
 * Uses the same key and color as blockLabel, so the two lambdas render identical text.
 */
internal fun blockConfirmLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Заблокировать"), color = c.danger)
}

/**
 * Lays out icon, two text lines and a chevron in one row; the caller supplies the surrounding
 * Column, for example groupFrame.
 */
internal fun phoneSetupCard(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(PhoneIcon, contentDescription = null, modifier = Modifier.size(26.dp), tint = c.accent)
        // weight(1f) gives the text column all width left after both icons, which pushes the
        // chevron to the row's end and lets long text wrap rather than shove it off.
        Column(modifier = Modifier.weight(1f)) {
            // Title at 17sp and weight 600, subtitle at 13sp and weight 500; both spell out
            // letterSpacing 0.em and the app font family instead of inheriting them.
            Text(
                LocalizedStrings.getLocalizedString("Настроить телефон близкому"),
                color = c.surface,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            )
            Text(
                LocalizedStrings.getLocalizedString("Соберите маме простую главную и пришлите ссылку"),
                color = c.muted,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            )
        }
        // No size modifier, so the chevron keeps Icon's default size, unlike the 26dp phone icon.
        Icon(ChevronIcon, contentDescription = null, tint = c.muted)
    }
}

/**
 * Unlike phoneSetupCard, the text column has no weight, so the row is only as wide as its content.
 */
internal fun shoppingTile(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(CartIcon, contentDescription = null, modifier = Modifier.size(28.dp), tint = c.accent)
        Column {
            // fontSize and fontWeight are passed as plain parameters, so the font family comes
            // from the ambient text style rather than LocalFontFamily.
            Text(LocalizedStrings.getLocalizedString("Покупки"), color = c.surface, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(LocalizedStrings.getLocalizedString("Написать в чат, что купить"), color = c.muted, fontSize = 17.sp)
        }
    }
}

internal fun abortLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Прервать"), color = c.danger)
}

internal fun cancelLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Отменить"), color = c.danger)
}

/**
 * addLabel and addConfirmLabel render the same text in the accent color.
 */
internal fun addLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Добавить"), color = c.accent)
}

internal fun deleteLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Удалить"), color = c.danger)
}

internal fun addConfirmLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Добавить"), color = c.accent)
}

/**
 * Shares c.danger with the other removal labels; only the string key differs.
 */
internal fun removeLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Убрать"), color = c.danger)
}

// rounded bordered frame that lays the given content out in a column
internal fun groupFrame(c: ColorPalette): @Composable (content: @Composable ColumnScope.() -> Unit) -> Unit = { content ->
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(c.card)
            .border(1.dp, c.border, RoundedCornerShape(24.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Runs the caller's content in this Column's scope, so its children get the 18dp padding,
        // the 10dp spacing and the 24dp clipped card background.
        content()
    }
}

/**
 * Shows a single FbRow marked FbRowKind.Soon with muted tint; no click handler is passed here.
 */
internal fun storeSoonGroup(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    FbRow(
        StoreIcon,
        LocalizedStrings.getLocalizedString("Из подборки для семей"),
        LocalizedStrings.getLocalizedString("скоро — полка Store по сферам"),
        c.muted,
        kind = FbRowKind.Soon
    )
}

/**
 * Empty-state text for suggesting a vibe; noVibesToShareCard is the same layout with sharing
 * wording.
 */
internal fun noVibesToSuggestCard(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("Собранных вайбов пока нет. Попросите Лиру собрать — «＋» на главной, — и предложите его здесь."),
        color = c.muted,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
}

/**
 * Active dots are drawn at 12dp in c.surface, inactive ones at 10dp in c.muted, so the state shows
 * in both size and color.
 */
internal fun dotIcon(c: ColorPalette): @Composable (Boolean) -> Unit = { active ->
    Icon(
        DotIcon,
        contentDescription = null,
        modifier = Modifier.size(if (active) 12.dp else 10.dp),
        tint = if (active) c.surface else c.muted
    )
}

/**
 * 22dp accent download icon with no content description, so screen readers skip it.
 */
internal fun downloadIcon(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Download, contentDescription = null, modifier = Modifier.size(22.dp), tint = c.accent)
}

/**
 * Empty-team text followed by a link button; the only factory here that triggers an action.
 */
internal fun noTeamCard(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("home.team.empty"),
        color = c.muted,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
    linkButton(LocalizedStrings.getLocalizedString("home.team.open"), onClick = remember { { openTeams() } })
}

/**
 * copy replaces the base weight 500 with Bold while keeping 15sp and the app font; doneLabel uses
 * the same pattern.
 */
internal fun hiddenBackLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("home.hidden.back"),
        color = c.accent,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            .copy(fontWeight = FontWeight.Bold)
    )
}

/**
 * LazyItemScope receiver means this is meant as an item body inside a lazy list; the 24dp top
 * padding sets it apart from the items above.
 */
internal fun commandHintItem(c: ColorPalette): @Composable LazyItemScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("Скажите, что сделать: «закупай раз в неделю молоко и хлеб», «запиши к Оле на завтра», «запиши меня к терапевту»."),
        modifier = Modifier.padding(top = 24.dp),
        color = c.muted,
        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
}

/**
 * The 8dp Spacer separates the trash icon from the text inside the caller's Row.
 */
internal fun deleteWithIconLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.DeleteOutline, contentDescription = null, tint = c.danger)
    Spacer(modifier = Modifier.width(8.dp))
    Text(LocalizedStrings.getLocalizedString("Удалить"), color = c.danger)
}

/**
 * Same key and color as deleteLabel, without the icon that deleteWithIconLabel adds.
 */
internal fun deleteConfirmLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Удалить"), color = c.danger)
}

internal fun contourWeeksBadge(c: ColorPalette): @Composable RowScope.() -> Unit = {
    scaffoldBadge(LocalizedStrings.getLocalizedString("contour.weeks"), c.accent)
}

/** map invitation: map preview, then title and explanation texts */
internal fun inviteScreen(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    val preview = PersonaCatalog.mapPreview()
    if (preview != null) {
        // The map preview appears only when mapPreview returns non-null; otherwise the screen
        // starts at the headline. The Box centers the 150dp-wide map.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Every preview point becomes a MapChip with a name picked from its localized names
            // and a detail key resolved the same way; the 2 and false arguments are identical for
            // every chip.
            mapScreen(
                preview.points.map { MapChip(LocalizedStrings.pickLocalizedValue(it.names), LocalizedStrings.getLocalizedString(it.detail), 2, false) },
                "?",
                Modifier.width(150.dp),
                false
            )
        }
    }
    headline(LocalizedStrings.getLocalizedString("map.invite.title"))
    Text(
        LocalizedStrings.getLocalizedString("map.invite.sub"),
        color = c.muted,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
    Text(
        LocalizedStrings.getLocalizedString("map.invite.time"),
        modifier = Modifier.padding(top = 8.dp),
        color = c.surface,
        style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em)
    )
    Text(
        LocalizedStrings.getLocalizedString("map.invite.note"),
        color = c.surface2,
        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
}

/**
 * Styles are shown in the fixed order peek, kawaii, toy; personas whose style is none of these
 * never appear.
 */
internal fun personaPickerSection(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    headline(LocalizedStrings.getLocalizedString("persona.title"))
    for (style in listOf("peek", "kawaii", "toy")) {
        // PersonaCatalog.all() is called once per style, so three times on each composition.
        val items = PersonaCatalog.all().filter { it.style == style }
        // The header appends the count, for example a section with 5 personas reads as its title
        // followed by " · 5"; an empty style still shows its header with 0 and no rows.
        AppComponents.SectionCard(LocalizedStrings.getLocalizedString("persona.sect.$style") + " · " + items.size)
        // four personas per row, empty cells padded with spacers
        for (row in items.chunked(4)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (p0 in row) {
                    Box(modifier = Modifier.weight(1f)) { languageRow(p0) }
                }
                // Pads short rows so every cell keeps a quarter of the width: 5 items give rows of
                // 4 and 1, and the second row gets 3 spacers, so its single persona lines up under
                // the first column.
                repeat(4 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
    }
    Text(
        LocalizedStrings.getLocalizedString("persona.note"),
        color = c.surface2,
        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
    PreviewDividers()
}

internal fun doneLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("done"),
        color = c.accent,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            .copy(fontWeight = FontWeight.Bold)
    )
}

/**
 * Confirms map deletion in the danger color, separate from the generic delete labels.
 */
internal fun deleteMapLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("me.map.delete.yes"), color = c.danger)
}

/**
 * Back uses c.muted, marking it as neither destructive nor affirmative.
 */
internal fun backLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("back"), color = c.muted)
}

internal fun okLabel(c: ColorPalette): @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Хорошо"), color = c.accent)
}

internal fun noVibesToShareCard(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("Собранных вайбов пока нет. Соберите вайб с Лирой («＋» на главной) — и поделитесь им здесь."),
        color = c.muted,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
}

/**
 * Plain empty-state text with no button, unlike noTeamCard, which also offers a link.
 */
internal fun noTeamsCard(c: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("Команд пока нет. Создайте семью или команду — вайб ляжет туда."),
        color = c.muted,
        style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
    )
}
