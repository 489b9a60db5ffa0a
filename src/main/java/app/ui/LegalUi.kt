package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.lira.LiraDayItem
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/** The legal pieces of the sign-in and onboarding screens. */
object LegalUi {
    /** The terms line under a sign-in form. */
    @Composable
    @JvmStatic
    fun TermsNote() {
        Text(LocalizedStrings.getLocalizedString("auth.terms"), Modifier.testTag("legal.terms"), color = LocalAppTheme.current.inkFaint)
    }

    /** One of the day's items (a step or an ask; app.lira.ContentRenderer): its title over its sphere; [selected] outlines it, a tap runs [onClick]. */
    @JvmStatic
    @Composable
    fun ItemCard(item: LiraDayItem, selected: Boolean, onClick: () -> Unit) {
        val palette = LocalAppTheme.current
        val outline = if (selected) Modifier.border(2.dp, palette.accent, RoundedCornerShape(16.dp)) else Modifier
        AppComponents.Card(outline.clickable(onClick = onClick).testTag("lira-day-item-" + item.day + "-" + item.kind)) {
            Text(item.title, color = palette.ink, style = createTextStyle(AppComponents.body))
            if (item.sphere.isNotEmpty()) Text(item.sphere, color = palette.muted, style = createTextStyle(AppComponents.caption))
        }
    }
}
