package app.family2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.family.ui.TeamActionCallback
import app.onboarding.AppLanguage
import app.ui2.LocalAppTheme

// Pieces of the settings card (ClickHandler, kind 1) that its callers name and no recovered file holds.

/**
 * A language menu of the settings card: one item a supported language. [kind] 8 sets the
 * interface language (TeamActionCallback 22), 9 the language Lira speaks and answers in
 * (TeamActionCallback's default branch); each closes the menu.
 */
class LanguageMenuContent(private val expanded: MutableState<Boolean>, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        for (code in AppLanguage.supportedLanguages) {
            DropdownMenuItem(
                // The language's own name (ErrandStatusLambda 5 and 6 draw the same), the one in use checked.
                text = { Text((if (code == (if (kind == 8) AppLanguage.resolveLanguage() else AppLanguage.currentLanguage())) "\u2713 " else "") + (AppLanguage.getLanguageNames()[code] ?: code)) },
                onClick = { TeamActionCallback(code, expanded as MutableState<Any?>, if (kind == 8) 22 else 23).invoke() },
                modifier = Modifier.testTag((if (kind == 8) "me.uilang." else "me.lang.") + code),
            )
        }
    }
}

/** The line between two rows of a list card. */
@Composable
fun ItemDivider() = HorizontalDivider(Modifier.padding(start = 14.dp), color = LocalAppTheme.current.divider)
