/*
 * Builds the bodies of onboarding cards as lambdas with a ColumnScope receiver: each function
 * takes a list plus a ColorPalette and returns content that draws nothing until a caller runs it
 * inside a Column during composition. The lists become brick cards, a grid of marks under three
 * fixed column headers, a list of toggle buttons, and divided text rows. Only importantContent
 * reads shared state, the important set in OnboardingStore.current(), and it does so at
 * composition time, so toggles reflect the store as of the latest recomposition.
 */
package app.family.ui

import app.ui2.createTextStyle
import app.onboarding.Headline
import app.onboarding.ImportantItemLabel
import app.onboarding.OnboardingStore
import app.onboarding.ToggleButton
import app.family2.MapRevealAction
import app.studio.Finding
import app.ui.LocalizedStrings
import app.ui.TextFormat
import app.ui2.BodyStyle
import app.ui2.Card
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.textStyleOf
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Draws one Card per BrickUse, in list order; the test tag is built from brickId, so two uses of
 * the same brick give two nodes with one tag.
 */
internal fun brickUsesContent(bricks: List<BrickUse>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    bricks.forEach { use ->
        val brick = use.brick
        // Each when branch is tried in order, so a use that is both in the manifest and in the
        // code always gets the first label. The warn tint goes only to a use the code calls but the
        // manifest lacks, with a non-null want.
        Card(
            icon = brick.icon,
            title = brick.title,
            sub = "${brick.gives} · ${when {
                use.inWants && use.inCode -> LocalizedStrings.getLocalizedString("в манифесте и в коде")
                use.inCode && brick.want != null -> LocalizedStrings.getLocalizedString("код зовёт, а в манифесте нет «{0}» — не заработает", brick.want)
                use.inCode -> LocalizedStrings.getLocalizedString("в коде")
                else -> LocalizedStrings.getLocalizedString("просит в манифесте, код не зовёт")
            }}",
            tint = if (use.inCode && !use.inWants && brick.want != null) palette.warn else palette.ok,
            modifier = Modifier.testTag("brick-used-${brick.brickId}"),
            trailing = null,
        )
    }
}

internal fun audienceMarksContent(where: List<List<String>>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The spacer takes all width left over after the three 58dp headers, matching the
        // weight(1f) first cell of each row below, so headers sit over the mark columns.
        Spacer(Modifier.weight(1f))
        for (label in listOf(LocalizedStrings.getLocalizedString("Взр"), LocalizedStrings.getLocalizedString("Реб"), LocalizedStrings.getLocalizedString("Стар"))) {
            Text(
                text = label,
                modifier = Modifier.width(58.dp),
                color = palette.muted,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }

    where.forEach { cells ->
        Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // cells[0] is read unguarded, so an empty inner list throws; a row of exactly four
            // cells lines up with the three headers, while other lengths leave the marks
            // misaligned.
            Text(text = cells[0], modifier = Modifier.weight(1f), color = palette.ink, style = createTextStyle(BodyStyle))
            for (label in cells.drop(1)) {
                // Any label other than the two marks, for example "?" or an empty string, falls to
                // the warn tint.
                Text(text = label, modifier = Modifier.width(58.dp), color = when (label) {
                    "✓" -> palette.ok
                    "✗" -> palette.bad
                    else -> palette.warn
                }, style = createTextStyle(BodyStyle))
            }
        }
    }
}

internal fun importantContent(ids: List<Pair<String, ImageVector>>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    Headline(text = LocalizedStrings.getLocalizedString("important.title"))

    Text(
        text = LocalizedStrings.getLocalizedString("important.sub"),
        color = palette.muted,
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight(500),
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em,
        ),
    )

    ids.forEach { (id, defaultIcon) ->
        val selected = id in OnboardingStore.current().important
        // Keying remember on selected and id builds a new action whenever the selection flips;
        // without selected as a key, the remembered action would keep the old state.
        val onClick = remember(selected, id) { MapRevealAction(selected, id) }

        ToggleButton(selected, true, onClick) {
            // The label gets the id and its fallback icon from the pair in ids.
            ImportantItemLabel(id, palette, defaultIcon)
        }
    }
}

internal fun labeledTextsContent(ids: List<Pair<String, String>>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    ids.forEachIndexed { index, item ->
        val (variant, text) = item

        // Dividers go only between items, so n items give n-1 lines; their 14dp start inset
        // matches the row padding below.
        if (index > 0) {
            Divider(
                modifier = Modifier.padding(start = 14.dp),
                color = palette.line,
            )
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(text = variant, color = palette.ink, style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
            // The second string passes through TextFormat.render before display, while the variant
            // line is shown as given.
            Text(text = TextFormat.render(text), color = palette.muted, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
        }
    }
}

internal fun findingsContent(list: List<Finding>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    list.forEachIndexed { index, finding ->
        if (index > 0) {
            Divider(
                modifier = Modifier.padding(start = 14.dp),
                color = palette.line,
            )
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
            // A blank text falls back to the title, so a finding with text "" and title "X" shows
            // the single line "X"; if both are blank, one empty line is drawn.
            val description = finding.text.ifBlank { finding.title }

            Text(text = description, color = palette.ink, style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))

            // The title appears as a muted second line only when both fields are non-blank, so it
            // never repeats the first line.
            if (finding.title.isNotBlank() && finding.text.isNotBlank()) {
                Text(text = finding.title, color = palette.muted, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
            }
        }
    }
}
