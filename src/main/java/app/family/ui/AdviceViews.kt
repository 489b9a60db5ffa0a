/*
 * Renders an advice panel: a horizontally scrolling row of advice cards, a summary line, and
 * tappable example prompts below them. renderPanel takes a snapshot for the focused sphere when it
 * is first composed and requests advice for it once in a LaunchedEffect. It holds the install
 * state (the id being installed, the ids already installed, and the last error) and passes it into
 * each renderItem call. renderItem draws one fixed-size card. Its button installs a store item
 * through onPrimary, or sends the card title to the prompt through onSecondary. renderSphere draws
 * the gradient badge shown on non-store cards.
 */
package app.family.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.AssistantAvatar
import app.onboarding.currentAssistant
import app.ui.LocalizedStrings
import app.ui.installedIcon
import app.ui.sphereIcon
import app.ui2.AppChip
import app.ui2.AppGlyph
import app.ui2.CaptionStyle
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.cardBackground
import app.ui2.createTextStyle
import kotlinx.coroutines.launch

// Card dimensions
val cardWidth = 272.dp
/**
 * renderItem sizes every card to exactly these values, so the description's weight(1f) absorbs
 * whatever height the header and footer rows leave.
 */
val cardHeight = 188.dp

/**
 * Draws one card in one of two modes chosen by card.isStore. A store card shows a glyph, the store
 * name and an install button. Any other card shows a sphere badge, the title and a build button.
 * installed, loading and enabled come from renderPanel's install state. onPrimary is called only
 * for store cards and onSecondary only for the others.
 */
@Composable
fun renderItem(
    card: AdviceCard,
    installed: Boolean,
    loading: Boolean,
    enabled: Boolean,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit
) {
    val sphere = card.sphere
    val palette = LocalAppTheme.current
    // A sphere key missing from GradientColors falls back to the theme accent, so the card tint
    // and the sphere chip still get a colour.
    val accent = GradientColors[sphere]?.color ?: palette.accent

    // Background comes before padding, so the tinted rounded shape fills the whole card and the 14
    // dp padding only insets the content.
    Column(
        modifier = Modifier
            .size(cardWidth, cardHeight)
            .cardBackground(RoundedCornerShape(20.dp), accent.copy(alpha = 0.14f))
            .padding(14.dp)
            .testTag(if (card.isStore) "builder-advice-store" else "builder-advice-build"),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (card.isStore) {
                // Only an icon string with the "glyph:" prefix is used, minus that prefix. For
                // example, "glyph:book" becomes "book", while a null icon or any other value falls
                // back to "app".
                val glyph = card.icon?.takeIf { it.startsWith("glyph:") }
                    ?.removePrefix("glyph:") ?: "app"
                AppGlyph(glyph, sphere, 40f)
            } else {
                renderSphere(sphere, 40f)
            }

            Spacer(Modifier.width(10.dp))

            Column {
                Text(
                    text = if (card.isStore)
                        LocalizedStrings.getLocalizedString("Поставить из Store")
                    else LocalizedStrings.getLocalizedString("Собрать"),
                    color = palette.muted,
                    style = createTextStyle(CaptionStyle).copy(fontWeight = FontWeight.Medium)
                )
                // Store cards show the name and other cards the title; a null value becomes an
                // empty string, and text past two lines ends in an ellipsis.
                Text(
                    text = if (card.isStore) (card.name ?: "") else (card.title ?: ""),
                    color = palette.ink,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }
        }

        // A non-empty reason wins over the card's own description
        val description = card.reason?.takeIf { it.isNotEmpty() }
            ?: (if (card.isStore) card.storeDescription else card.buildDescription) ?: ""
        // weight(1f) gives the description the card height left over between header and footer,
        // and the text is still capped at three lines.
        Text(
            text = description,
            modifier = Modifier.weight(1f),
            color = palette.muted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = createTextStyle(CaptionStyle)
        )

        // Each of the keys "s1" to "s8" maps to its own localized label. Any other key yields an
        // empty string, which still draws the chip as a small padded pill with no text.
        val sub = when (sphere) {
            "s1" -> LocalizedStrings.getLocalizedString("+ к Телу")
            "s2" -> LocalizedStrings.getLocalizedString("+ к Психике")
            "s3" -> LocalizedStrings.getLocalizedString("+ к Карьере")
            "s4" -> LocalizedStrings.getLocalizedString("+ к Финансам")
            "s5" -> LocalizedStrings.getLocalizedString("+ к Отношениям")
            "s6" -> LocalizedStrings.getLocalizedString("+ к Развитию")
            "s7" -> LocalizedStrings.getLocalizedString("+ к Дому")
            "s8" -> LocalizedStrings.getLocalizedString("+ к Миссии")
            else -> ""
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = sub,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.16f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = accent,
                softWrap = false,
                maxLines = 1,
                style = createTextStyle(CaptionStyle).copy(fontWeight = FontWeight.SemiBold)
            )

            // The weighted spacer pushes the installed mark or the button against the right edge
            // of the card.
            Spacer(Modifier.weight(1f))

            // The installed mark appears only for store cards; a build card always gets its
            // button, whatever installed says.
            if (card.isStore && installed) {
                Row(
                    modifier = Modifier.testTag("builder-advice-installed"),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        installedIcon,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = palette.ok
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = LocalizedStrings.getLocalizedString("На главной"),
                        color = palette.ok,
                        style = createTextStyle(CaptionStyle).copy(fontWeight = FontWeight.SemiBold)
                    )
                }
            } else {
                // Store cards can only be installed while no other install is running
                val clickEnabled = !card.isStore || enabled
                // A disabled clickable only ignores taps; the button is drawn the same way, so a
                // disabled store button looks unchanged.
                Box(
                    modifier = Modifier
                        .height(30.dp)
                        .clip(CircleShape)
                        .background(palette.accent)
                        .clickable(enabled = clickEnabled) {
                            if (card.isStore) onPrimary() else onSecondary()
                        }
                        .padding(horizontal = 12.dp)
                        .testTag(if (card.isStore) "builder-advice-install" else "builder-advice-use"),
                    contentAlignment = Alignment.Center
                ) {
                    // loading is true only for the card whose storeId matches the running install,
                    // so only that button shows a spinner while the others are disabled through
                    // enabled.
                    if (loading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(14.dp),
                            color = palette.accentInk,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = if (card.isStore)
                                LocalizedStrings.getLocalizedString("Поставить")
                            else LocalizedStrings.getLocalizedString("Собрать"),
                            color = palette.accentInk,
                            style = createTextStyle(CaptionStyle).copy(fontWeight = FontWeight.SemiBold)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the advice block only when a snapshot exists, and always shows the example chips.
 * setPrompt receives either the chosen example text or the title of a build card.
 */
@Composable
fun renderPanel(
    setPrompt: (String) -> Unit,
    examples: List<String>
) {
    val palette = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    val focusSphere = AdviceSession.focusSphere
    // remember keeps the snapshot taken at first composition. A later change to
    // AdviceSession.focusSphere still changes shownExamples below, but it does not produce a new
    // snapshot or a new request while this panel stays composed.
    val snapshot = remember { AdviceSession.snapshot(focusSphere) }
    var advice by remember { mutableStateOf<AdviceResult?>(null) }
    // thinking starts true only when there is a snapshot to ask about. Without a snapshot no
    // request is made and the advice block stays hidden.
    var thinking by remember { mutableStateOf(snapshot != null) }
    var installingId by remember { mutableStateOf<String?>(null) }
    var installedIds by remember { mutableStateOf(emptySet<String>()) }
    var installError by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the request runs once when the panel enters composition. finally clears
    // thinking whether the request returns or throws, so the spinner does not outlive the request.
    LaunchedEffect(Unit) {
        if (snapshot != null) {
            try {
                advice = AdviceSession.requestAdvice(snapshot)
            } catch (e: Exception) {
                // A failed request leaves advice empty, which hides the advice block.
            } finally {
                thinking = false
            }
        }
    }

    // Examples for the focused sphere: from the advice, then from the snapshot, then the given ones
    val shownExamples = if (focusSphere != null) {
        // takeIf turns an empty list into null, so the next source is tried. For example, advice
        // that maps the focus sphere to an empty list falls through to the snapshot entry for that
        // sphere, and then to the caller's examples.
        advice?.examplesBySphere?.get(focusSphere)?.takeIf { it.isNotEmpty() }
            ?: snapshot?.entries?.firstOrNull { it.sphere == focusSphere }
                ?.examples?.takeIf { it.isNotEmpty() }
            ?: examples
    } else {
        examples
    }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Inside the check, snapshot is smart-cast to non-null. The block stays visible while
        // thinking, or once advice has cards or a summary. A failed or empty result hides
        // everything, header included.
        if (snapshot != null &&
            (thinking || !advice?.cards.isNullOrEmpty() || advice?.summary != null)
        ) {
            Row(
                modifier = Modifier.testTag("builder-advice"),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AssistantAvatar(currentAssistant().avatar, 22f)
                Spacer(Modifier.width(6.dp))
                Text(
                    text = LocalizedStrings.getLocalizedString("{0} советует", currentAssistant().displayName())
                        .uppercase(),
                    color = palette.faint,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.06.em
                    )
                )
            }

            val firstEntry = snapshot.entries.firstOrNull()
            // A non-null advice summary wins. Otherwise the first snapshot entry is used: with a
            // name, score 6 and target 8, the target template gets all three values; without a
            // target, the second template gets the name and score. A null score gives no summary
            // line.
            val summary = advice?.summary ?: firstEntry?.let { entry ->
                entry.score?.let { score ->
                    if (entry.target != null) {
                        LocalizedStrings.getLocalizedString("{0}: {1} → цель {2}", entry.name, score, entry.target)
                    } else {
                        LocalizedStrings.getLocalizedString("{0}: {1} из 10", entry.name, score)
                    }
                }
            }
            if (summary != null) {
                Text(
                    text = summary,
                    color = palette.ink,
                    minLines = 2,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // While advice is still null this row has no cards, and the thinking row below
                // shows progress instead.
                advice?.cards?.forEach { card ->
                    val storeId = card.storeId
                    // installed and loading both need a non-null storeId. enabled turns false for
                    // every card as soon as installingId is set, so each store button ignores taps
                    // while any install is in progress.
                    renderItem(
                        card = card,
                        installed = storeId != null && storeId in installedIds,
                        loading = storeId != null && installingId == storeId,
                        enabled = installingId == null,
                        onPrimary = {
                            if (storeId != null) {
                                // installingId is set inside the coroutine, which is what disables
                                // the other buttons. A success adds the id to installedIds, which
                                // swaps the button for the installed mark. A failure stores the
                                // exception message. finally clears installingId so the buttons
                                // work again.
                                scope.launch {
                                    installingId = storeId
                                    installError = null
                                    try {
                                        AdviceSession.install(storeId)
                                        installedIds = installedIds + storeId
                                    } catch (e: Exception) {
                                        installError = e.message
                                    } finally {
                                        installingId = null
                                    }
                                }
                            }
                        },
                        onSecondary = { setPrompt(card.title ?: "") }
                    )
                }
            }

            // Shown under the cards until the LaunchedEffect request finishes.
            if (thinking) {
                Row(
                    modifier = Modifier.testTag("builder-advice-thinking"),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(12.dp),
                        color = palette.muted,
                        strokeWidth = 1.5.dp
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = LocalizedStrings.getLocalizedString("Подбираю, что поможет…"),
                        color = palette.muted,
                        style = createTextStyle(CaptionStyle)
                    )
                }
            }

            // A null message, from no failure or an exception without a message, shows nothing.
            // The next install clears the previous error before it starts.
            installError?.let { error ->
                Text(
                    text = error,
                    color = palette.error,
                    style = createTextStyle(CaptionStyle)
                )
            }
        }

        // The examples heading and chips are drawn whether or not the advice block is visible.
        Text(
            text = LocalizedStrings.getLocalizedString("Например"),
            color = palette.muted,
            style = createTextStyle(CaptionStyle)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each chip passes its own text to setPrompt.
            shownExamples.forEach { ex ->
                AppChip(
                    ex,
                    palette.ink,
                    palette.surface,
                    Modifier.testTag("builder-example"),
                    { setPrompt(ex) }
                )
            }
        }
    }
}

/**
 * size is a dp value given as a Float, and the corner radius and icon scale with it. For example,
 * size 40 gives a 40 dp box with 10.8 dp corners and a 20 dp icon.
 */
@Composable
fun renderSphere(sphere: String, size: Float) {
    // An unknown sphere key uses the "sg" entry instead of the theme accent that renderItem falls
    // back to.
    val info = GradientColors[sphere] ?: GradientColors.getValue("sg")
    // The gradient runs from the entry's gradientStart to its main color, and the sphere icon is
    // drawn white on top.
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(RoundedCornerShape((0.27f * size).dp))
            .background(Brush.linearGradient(listOf(info.gradientStart, info.color))),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            sphereIcon,
            contentDescription = null,
            modifier = Modifier.size((0.5f * size).dp),
            tint = Color.White
        )
    }
}
