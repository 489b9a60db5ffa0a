package app.call

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.lira.TextProvider
import app.lira.MessageItem
import app.lira.DayItem
import app.onboarding.PersonaAvatar
import app.onboarding.OnboardingStore
import app.ui.ChatComposables
import app.ui.LegalUi
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalFontFamily
import app.ui2.ColorPalette
import java.util.Locale

/**
 * Lazy list item content: call transcript lines (variant 0) or Lira chat entries (variant 1: messages
 * and the day's items of LiraDayStore.collectItems).
 */
class ChatMessageItem : Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Selects which branch of c runs and how callback and action are cast: 0 for transcript lines,
     * 1 for Lira entries.
     */
    val variant: Int
    val items: ArrayList<*>
    /**
     * Holds a CallErrand for variant 0 and an h6.c_2 for variant 1. The casts in c rely on
     * this pairing.
     */
    val callback: Any
    /**
     * Holds a ColorPalette for variant 0 and an h6.a_2 for variant 1.
     */
    val action: Any
    /**
     * Variant 0 shows this as the author of the user's own lines. Variant 1 compares it with a
     * day item's key.
     */
    val speakerName: String

    constructor(items: ArrayList<*>, transcript: CallErrand, colors: ColorPalette, speakerName: String) {
        variant = 0
        this.items = items
        callback = transcript
        action = colors
        this.speakerName = speakerName
    }

    constructor(items: ArrayList<*>, callback: Function1<*, *>, speakerName: String, action: Function0<*>) {
        variant = 1
        this.items = items
        this.callback = callback
        this.speakerName = speakerName
        this.action = action
    }

    override fun invoke(itemScope: Any?, itemIndex: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                // Transcript line bubble
                val scope = itemScope as LazyItemScope
                val index = (itemIndex as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val transcript = callback as CallErrand
                val lines = transcript.lines
                val colors = action as ColorPalette
                // Bits 1–2 of changed are filled with 4 or 2 only when the caller left them 0.
                // Bits 4–5 get 32 or 16 for the index on the same rule.
                var dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                // 0x93 is 147 (128+16+2+1) and 146 is 128+16+2. The body runs unless exactly that
                // combination of bits is set.
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    // Reads items by index, but the call-change check below reads transcript.lines
                    // at index - 1. Both lists must stay in the same order for the labels to line
                    // up.
                    val line = items[index] as CallLine
                    draw(composer) {
                        // Label before the first line of each call
                        if (index > 0 && (lines[index - 1] as CallLine).attemptNo != line.attemptNo) {
                            Box(Modifier.padding(0.dp, 6.dp, 0.dp, 6.dp), contentAlignment = Alignment.TopStart) {
                                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u0417\u0432\u043e\u043d\u043e\u043a {0}", line.attemptNo))
                            }
                        }
                        // Measured against transcript.lines, not items.
                        val isLast = index == lines.size - 1
                        // Lira's lines (she speaks for the user) are this side's.
                        val mine = line.lira
                        val text = line.text
                        // Bubbles take 86% of the available width. One corner has a 6 radius and the
                        // other three have 18. The own last line is dimmed while the call is still
                        // running and the text is unfinished.
                        Column(
                            Modifier.fillMaxWidth(0.86f).clip(RoundedCornerShape(6.dp, 18.dp, 18.dp, 18.dp))
                                .background(if (mine) colors.accent else colors.ink.copy(alpha = 0.08f))
                                .padding(12.dp, 9.dp)
                                .alpha(if (isLast && transcript.isLive() && mine && text.endsWith("\u2026")) 0.6f else 1.0f),
                            verticalArrangement = Arrangement.spacedBy(3.dp),
                        ) {
                            Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                                // Only this side's lines show an avatar. Other speakers get just the
                                // label text.
                                if (mine) {
                                    PersonaAvatar(OnboardingStore.current().persona, 16.dp)
                                }
                                // Negative offsets are shown as 00:00. Minutes do not roll over into
                                // hours, so 125 s gives "02:05" and 3725 s gives "62:05"; Locale.ROOT
                                // keeps the digits ASCII whatever the device locale is.
                                var seconds = line.t.toInt()
                                if (seconds < 0) {
                                    seconds = 0
                                }
                                val label = (if (mine) speakerName else LocalizedStrings.getLocalizedString("\u0441\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a")) +
                                    " \u00b7 " + String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
                                Text(label, color = colors.muted, style = style(12))
                            }
                            Text(text, color = colors.ink, style = style(15))
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Lira chat entry: message or plan card
                val scope = itemScope as LazyItemScope
                val index = (itemIndex as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    val entry = items[index] as TextProvider
                    if (entry is MessageItem) {
                        draw(composer) { ChatComposables.MessageBubble(entry.message, callback as (String) -> Unit) }
                    } else {
                        // Any item that is neither a message nor a day item throws instead of
                        // drawing an empty row.
                        if (entry !is DayItem) {
                            throw IllegalStateException("unknown chat item " + entry)
                        }
                        // The card is marked when its key equals speakerName.
                        draw(composer) { LegalUi.ItemCard(entry.day, entry.getText() == speakerName, action as () -> Unit) }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

}

/** Runs a composable body with the composer this dispatch class was handed. */
@Suppress("UNCHECKED_CAST")
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/** The transcript's text style: [size] sp at weight 500 in the app's font. */
@Composable
private fun style(size: Int) = TextStyle(fontSize = size.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
