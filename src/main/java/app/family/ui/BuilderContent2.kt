/*
 * Draws the builder's describe step: a title, a hint, a prompt field bound to the view model's
 * current prompt and, when the view model holds drafts, a card listing them. The public
 * constructor used sets a kind number, and invoke draws content only for kind 0. The palette
 * supplies the title colour and is passed on to the drafts list.
 */
package app.family.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

class BuilderContent2 private constructor(val kind: Int, val viewModel: BuilderViewModel, val state: ColorPalette, val items: MutableState<Any?>, val selection: MutableState<Any?>) {
    /**
     * The constructor that takes the palette first gives kind 0, the only kind invoke draws.
     */
    constructor(ui: ColorPalette, viewModel: BuilderViewModel, items: MutableState<Any?>, selection: MutableState<Any?>) : this(0, viewModel, ui, items, selection)
    /**
     * The constructor that takes the view model first gives kind 1, for which invoke returns at
     * once and draws nothing.
     */
    constructor(viewModel: BuilderViewModel, ui: ColorPalette, items: MutableState<Any?>, selection: MutableState<Any?>) : this(1, viewModel, ui, items, selection)

    /** Kind 0: the describe step: its title and hint, the prompt field and the user's drafts (BuilderContent 1). */
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: ColumnScope) {
        // Any kind other than 0 leaves the column empty.
        if (kind != 0) return
        val title = LocalizedStrings.getLocalizedString("Что собрать?")
        Text(title, color = state.ink, style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight(800), fontFamily = LocalFontFamily.current, letterSpacing = (-0.02).em))
        BuilderScreens.HintText(LocalizedStrings.getLocalizedString("Расскажите своими словами, как будто другу. Можно голосом — кнопка микрофона."))
        // The prompt is read again on each recomposition, so the field always shows the view
        // model's current text.
        val str = viewModel.currentPrompt()
        // The field keeps one stable callback per view model (ViewModelCallback 2 sets the prompt).
        val onValueChange2 = remember(viewModel) { ViewModelCallback(viewModel, 2) } as (String) -> Unit
        AppComponents.TextInputField(str, onValueChange2, Modifier.fillMaxWidth(), placeholder = LocalizedStrings.getLocalizedString("Например, трекер привычки"), testTag = "builder-prompt")
        // The drafts section is drawn only when there are drafts.
        if (viewModel.drafts.value.isNotEmpty()) {
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Черновики"))
            // The draft rows are delegated to BuilderContent with kind 1, invoked inside the
            // card's column scope.
            AppComponents.SectionCard { BuilderContent(viewModel, state, 1)(this) }
        }
    }
}
