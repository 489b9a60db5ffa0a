package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.ui2.LocalAppTheme

/** The legal pieces of the sign-in and onboarding screens. */
object LegalUi {
    /** The terms line under a sign-in form. */
    @Composable
    @JvmStatic
    fun TermsNote() {
        Text(LocalizedStrings.getLocalizedString("auth.terms"), Modifier.testTag("legal.terms"), color = LocalAppTheme.current.inkFaint)
    }
}
