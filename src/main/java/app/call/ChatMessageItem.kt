package app.call

import app.lira.LiraItem
import app.lira.LiraMessageItem
import app.lira.LiraPlanItem
import app.onboarding.Avatars
import app.onboarding.Profiles
import app.ui.LiraMessages
import app.ui.LiraPlans
import app.ui.LocalizedStrings
import app.ui2.AppFonts
import app.ui2.ChatColors
import app.ui2.Separators
import java.util.Locale

/**
 * Lazy list item content: call transcript lines (variant 0) or Lira chat entries (variant 1).
 */
class ChatMessageItem : kotlin.jvm.internal.m_2, h6.g_2 {

    /**
     * Selects which branch of c runs and how callback and action are cast: 0 for transcript lines,
     * 1 for Lira entries.
     */
    val variant: Int
    val items: ArrayList<*>
    /**
     * Holds a CallTranscript for variant 0 and an h6.c_2 for variant 1. The casts in c rely on
     * this pairing.
     */
    val callback: Any
    /**
     * Holds ChatColors for variant 0 and an h6.a_2 for variant 1.
     */
    val action: Any
    /**
     * Variant 0 shows this as the author of the user's own lines. Variant 1 compares it with a
     * plan's id.
     */
    val speakerName: String

    constructor(items: ArrayList<*>, transcript: CallTranscript, colors: ChatColors, speakerName: String) : super(4) {
        variant = 0
        this.items = items
        callback = transcript
        action = colors
        this.speakerName = speakerName
    }

    constructor(items: ArrayList<*>, callback: h6.c_2, speakerName: String, action: h6.a_2) : super(4) {
        variant = 1
        this.items = items
        this.callback = callback
        this.speakerName = speakerName
        this.action = action
    }

    override fun c(itemScope: Any?, itemIndex: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                // Transcript line bubble
                val scope = itemScope as E.c_2
                val index = (itemIndex as Number).toInt()
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val transcript = callback as CallTranscript
                val lines = transcript.lines
                val colors = action as ChatColors
                // Bits 1–2 of changed are filled with 4 or 2 only when the caller left them 0.
                // Bits 4–5 get 32 or 16 for the index on the same rule.
                var dirty = if ((changed and 6) == 0) (if (composer.f(scope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.d(index)) 32 else 16
                }
                // 0x93 is 147 (128+16+2+1) and 146 is 128+16+2. The body runs unless exactly that
                // combination of bits is set.
                if (composer.Q(dirty and 1, (dirty and 0x93) != 146)) {
                    // Reads items by index, but the call-change check below reads transcript.lines
                    // at index - 1. Both lists must stay in the same order for the labels to line
                    // up.
                    val line = items[index] as TranscriptLine
                    composer.Z(1162848587)
                    composer.Z(-655226337)
                    val modifier = k0.o_2.a
                    // Label before the first line of each call
                    if (index > 0 && (lines[index - 1] as TranscriptLine).callNumber != line.callNumber) {
                        val separatorModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 6f, 0.0f, 6f, 5)
                        val boxPolicy = C.s_2.d(k0.c_2.n, false)
                        val boxKey = composer.S_2.hashCode()
                        val boxLocals = composer.l()
                        val boxModifier = k0.a_2.c(composer, separatorModifier)
                        val constructor = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(constructor)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, I0.j.f, boxPolicy)
                        Y.b_2.x(composer, I0.j.e, boxLocals)
                        val setKeyHash = I0.j.g
                        if (composer.R || composer.N() != boxKey) {
                            u.c_2.p(boxKey, composer, boxKey, setKeyHash)
                        }
                        Y.b_2.x(composer, I0.j.d, boxModifier)
                        Separators.label(LocalizedStrings.getLocalizedString("\u0417\u0432\u043e\u043d\u043e\u043a {0}", line.callNumber), composer, 0)
                        composer.p(true)
                    }
                    composer.p(false)
                    // Measured against transcript.lines, not items.
                    val isLast = index == lines.size - 1
                    // Bubbles take 86% of the available width.
                    val bubbleWidth = androidx.compose.foundation.layout.d_2.c(modifier, 0.86f)
                    val radius = 18f
                    // One corner has a 6 radius and the other three have 18.
                    val clipped = O3.s_2.a(bubbleWidth, J.e_2.b(6f, radius, radius, radius))
                    val mine = line.isMine
                    val text = line.text
                    // Own last line is dimmed while the call is still running and the text is unfinished
                    val bubbleModifier = O3.r_2.a(
                        androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.a_2.b(
                                clipped,
                                if (mine) colors.accent else r0.q_2.c(0.08f, colors.onSurface),
                                r0.H_2.a,
                            ),
                            12f,
                            9f,
                        ),
                        if (isLast && transcript.isLive() && mine && text.endsWith("\u2026")) 0.6f else 1.0f,
                    )
                    val columnPolicy = C.z_2.a(C.l_2.g(3f), k0.c_2.z, composer, 6)
                    val columnKey = composer.S_2.hashCode()
                    val columnLocals = composer.l()
                    val columnModifier = k0.a_2.c(composer, bubbleModifier)
                    val constructor = I0.j.b
                    composer.c0()
                    if (composer.R) {
                        composer.k(constructor)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, columnLocals)
                    val setKeyHash = I0.j.g
                    if (composer.R || composer.N() != columnKey) {
                        u.c_2.p(columnKey, composer, columnKey, setKeyHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, columnModifier)
                    val rowPolicy = C.r0_2.a(C.l_2.g(5f), k0.c_2.x, composer, 54)
                    val rowKey = composer.S_2.hashCode()
                    val rowLocals = composer.l()
                    val rowModifier = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(constructor)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                    Y.b_2.x(composer, setLocals, rowLocals)
                    if (composer.R || composer.N() != rowKey) {
                        u.c_2.p(rowKey, composer, rowKey, setKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, rowModifier)
                    composer.Z(1200786634)
                    // Only the user's own lines show an avatar. Other speakers get just the label
                    // text.
                    if (mine) {
                        Avatars.avatar(16, 48, 12, composer, Profiles.current().photo, null, false)
                    }
                    composer.p(false)
                    val builder = StringBuilder()
                        .append(if (mine) speakerName else LocalizedStrings.getLocalizedString("\u0441\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a"))
                        .append(" \u00b7 ")
                    // Negative offsets are shown as 00:00. Minutes do not roll over into hours, so
                    // 125 s gives "02:05" and 3725 s gives "62:05".
                    var seconds = line.offsetSeconds.toInt()
                    if (seconds < 0) {
                        seconds = 0
                    }
                    // Locale.ROOT keeps the digits ASCII whatever the device locale is.
                    val label = builder.append(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)).toString()
                    composer.Z(371009914)
                    val labelFont = composer.j(AppFonts.localFontFamily) as X0.j
                    val labelStyle = T0.N_2(0L, O3.y5_2.d(12.0f, 4294967296L), X0.w_2(500), labelFont, O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(label, null, colors.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 0, 65530)
                    composer.p(true)
                    composer.Z(371009914)
                    val textFont = composer.j(AppFonts.localFontFamily) as X0.j
                    val textStyle = T0.N_2(0L, O3.y5_2.d(15.0f, 4294967296L), X0.w_2(500), textFont, O3.y5_2.d(0.0f, 8589934592L), 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(text, null, colors.onSurface, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                    composer.p(true)
                    composer.p(false)
                } else {
                    composer.T()
                }
                return Unit
            }
            else -> {
                // Lira chat entry: message or plan card
                val scope = itemScope as E.c_2
                val index = (itemIndex as Number).toInt()
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) (if (composer.f(scope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.d(index)) 32 else 16
                }
                if (composer.Q(dirty and 1, (dirty and 0x93) != 146)) {
                    val entry = items[index] as LiraItem
                    composer.Z(-773152878)
                    if (entry is LiraMessageItem) {
                        composer.Z(529250345)
                        LiraMessages.messageRow(entry.message, callback as h6.c_2, composer, 0)
                        composer.p(false)
                    } else {
                        // Any LiraItem that is neither a message nor a plan throws instead of
                        // drawing an empty row.
                        if (entry !is LiraPlanItem) {
                            composer.Z(529248913)
                            composer.p(false)
                            throw B4.q_2()
                        }
                        composer.Z(529252065)
                        // The card is marked when its planId equals speakerName.
                        LiraPlans.planCard(entry.plan, entry.planId() == speakerName, action as h6.a_2, composer, 0)
                        composer.p(false)
                    }
                    composer.p(false)
                } else {
                    composer.T()
                }
                return Unit
            }
        }
    }

}
