/*
 * Implements one Compose callback object whose integer selector, fixed at construction, decides
 * what it does with each incoming value and the shared MutableState. Most branches cast the
 * argument and store it, sometimes after filtering, truncating or appending to the current text. A
 * few branches only read the state: to set layer alpha, to call a function held in it, or to pick
 * a semantics description. Every branch returns Unit, and any selector outside 0 to 28 falls to
 * the semantics branch.
 */
package app.family2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.onboarding.AvatarFrame
import app.onboarding.VoiceNote
import app.ui.LocalizedStrings
import app.ui3.VibeManifest

// Shared callback for several state updates; kind_ picks which update runs.
class StateUpdater (val state: MutableState<Any?>, val kind_: Int) : (Any?) -> Any? {
    /**
     * The argument must match the type its branch casts to, or the cast throws ClassCastException.
     * Branches 9, 15, 20, 26 and the semantics branch also cast the current state value, so that
     * value must have the right type too.
     */
    override fun invoke(value: Any?): Any? {
        when (kind_) {
            0 -> { val text = value as Boolean; state.value = text; return Unit }
            1 -> { val text = value as Boolean; state.value = text; return Unit }
            2 -> { val text = value as List<*>?; state.value = text; return Unit }
            3 -> { val text = value as String; state.value = text; return Unit }
            4 -> { val text = value as Boolean; state.value = text; return Unit }
            5 -> { val text = value as String; state.value = text; return Unit }
            6 -> { val text = value as String; state.value = text; return Unit }
            7 -> { val ref = value as VibeManifest; state.value = ref; return Unit }
            8 -> { val ref = value as VibeManifest; state.value = ref; return Unit }
            // The state acts as a hidden flag: true gives alpha 0 and false gives alpha 1. A null
            // state makes the cast throw.
            9 -> { val text = value as GraphicsLayerScope; text.alpha = if (state.value as Boolean) 0.0f else 1.0f; return Unit }
            10 -> { val text = value as FocusState; state.value = text.isFocused; return Unit }
            11 -> { val text = value as String; state.value = text; return Unit }
            // A null argument is replaced by a fixed localized fallback text, so the state never
            // holds null here.
            12 -> { val text = value as String?; state.value = text ?: LocalizedStrings.getLocalizedString("\u0412 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u0435"); return Unit }
            // Keeps only digits, then at most 8 of them: "12-34 5678 9" gives "123456789", which
            // becomes "12345678".
            13 -> { var cleaned = (value as String).filter { it.isDigit() }; cleaned = cleaned.take(8); state.value = cleaned; return Unit }
            14 -> { val text = value as String; state.value = text; return Unit }
            // Adds the new text after a single space unless the current text is empty: "" plus
            // "hi" gives "hi", and "hi" plus "there" gives "hi there".
            15 -> { val text = value as String; state.value = (if ((state.value as String).isEmpty()) "" else state.value as String + " ") + text; return Unit }
            16 -> { val text = value as String?; state.value = text ?: LocalizedStrings.getLocalizedString("\u0412 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u0435"); return Unit }
            // Cuts input to its first 1000 characters; shorter input is stored unchanged.
            17 -> { var `val` = value as String; val maxLength = 1000; `val` = `val`.take(maxLength); state.value = `val`; return Unit }
            18 -> { val text = value as String; state.value = text; return Unit }
            19 -> { val text = value as String; state.value = text; return Unit }
            // The argument is ignored; the state must already hold a no-argument function, which
            // is called.
            20 -> { (state.value as () -> Any?).invoke(); return Unit }
            // No cast, so any value, including null, is stored.
            21 -> { val text = value; state.value = text; return Unit }
            22 -> { val text = value as String; state.value = text; return Unit }
            23 -> { val text = value as String; var result: String; val maxLength = 1000; result = text.take(maxLength); state.value = result; return Unit }
            // Same truncation as branch 23, but with a limit of 60 characters.
            24 -> { val text = value as String; var result: String; val maxLength = 60; result = text.take(maxLength); state.value = result; return Unit }
            25 -> { val text = value as AvatarFrame; state.value = text; return Unit }
            // A blank current text is replaced by the transcript; otherwise the trimmed text gets
            // a space and the transcript, so "  note " plus "more" gives "note more".
            26 -> { val text = value as VoiceNote; val transcript = text.text; state.value = if ((state.value as String).isBlank()) transcript else (state.value as String).trim().toString() + " " + transcript; return Unit }
            27 -> { val text = value as String; state.value = text; return Unit }
            28 -> { var `val` = value as String; val maxLength = 1000; `val` = `val`.take(maxLength); state.value = `val`; return Unit }
            else -> { val text = value as SemanticsPropertyReceiver; text.contentDescription = LocalizedStrings.getLocalizedString(if ((state.value as String).isEmpty()) "talk.speak" else "talk.send"); return Unit }
        }
    }
}
