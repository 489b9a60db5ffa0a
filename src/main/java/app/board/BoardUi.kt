package app.board

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.family2.ComposeWidgets
import app.ui2.AppComponents

/**
 * The family map board's building blocks (header, notes, sections, text field), drawn with the
 * kit's widgets. The card bodies call them in the decompiled form: the composer and the change
 * flags come last, so each member runs its content in the composer it is handed.
 */
object BoardUi {
    /** A text field; [onChange] gets the new text. */
    @JvmStatic
    fun textField(value: String?, placeholder: String?, testTag: String?, multiline: Boolean, modifier: Modifier?,
                  onChange: (Any?) -> Unit, composer: Composer, changed: Int, defaults: Int) = compose(composer) {
        ComposeWidgets.TextInput(value.orEmpty(), placeholder, testTag, multiline) { text -> onChange(text) }
    }

    /** The page header: the title with its subtitle, a back arrow when [onBack] is set, then the actions. */
    @JvmStatic
    fun header(title: String, subtitle: String?, onBack: (() -> Unit)?, actions: (@Composable RowScope.() -> Unit)?,
               composer: Composer, changed: Int, defaults: Int) = compose(composer) {
        ComposeWidgets.HeaderBar(title, subtitle, onBack, actions)
    }

    /** A note box tinted with [tint]. */
    @JvmStatic
    fun note(text: String, tint: Color, composer: Composer, changed: Int) = compose(composer) {
        ComposeWidgets.HintCard(text, tint)
    }

    /** The muted line that stands in for an empty section. */
    @JvmStatic
    fun emptyNote(text: String, composer: Composer, changed: Int) = compose(composer) {
        ComposeWidgets.FootNote(text)
    }

    /** A card of rows under an optional upper-case title. */
    @JvmStatic
    fun section(title: String?, content: @Composable ColumnScope.() -> Unit, composer: Composer, changed: Int, defaults: Int) =
        compose(composer) {
            AppComponents.SectionCard(title, content = content)
        }

    /** Runs [body] as composable content in [composer]. */
    private fun compose(composer: Composer, body: @Composable () -> Unit) {
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
