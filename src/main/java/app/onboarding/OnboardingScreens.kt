package app.onboarding

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/** The step counter over an onboarding screen: step [step] of [of]. */
@Composable
fun progressLabel(step: Int, of: Int) {
    Text(
        LocalizedStrings.getLocalizedString("onb.step", "n" to step.toString(), "of" to of.toString()),
        color = LocalAppTheme.current.muted,
        style = createTextStyle(AppComponents.captionType),
    )
}
