/*
 * Renders the onboarding account step as a callable composable. With no profile it shows a sign-in
 * button backed by a remembered AccountSyncTask and a "later" link; with a profile it shows a
 * single "next" button. The sign-in button reads DalnetorAccount.authPendingState on every
 * composition.
 */
package app.onboarding

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.ui.ContentSource
import app.ui.LocalizedStrings
import it.dalnetor.app.DalnetorAccount

/**
 * Account step content. Without a profile it offers a "sign in" button and a "later" link;
 * once signed in only a "next" button is shown.
 */
class AccountSignInStepContent(
    private val profile: DalnetorAccount.Profile?,
    private val context: Context,
    private val onSignIn: () -> Unit,
    private val signInPending: MutableState<String?>
) {

    @Suppress("unused") // receiver of the scaffold content
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (profile == null) {
            // While authPendingState is true the button is disabled and its label becomes "…". The
            // remembered task is keyed on context and onSignIn, so it is rebuilt only when one of
            // those changes.
            PrimaryButton(
                title = DalnetorAccount.authPendingState.value
                    .let { pending -> if (pending) "…" else LocalizedStrings.getLocalizedString("acc.go") },
                icon = ContentSource.loginIcon(),
                enabled = !DalnetorAccount.authPendingState.value,
                modifier = Modifier.testTag("onb-account-signin"),
                onClick = remember(context, onSignIn) { AccountSyncTask(context, signInPending, onSignIn) } as () -> Unit,
            )
            // Skipping sign-in advances through the same onSignIn callback that the signed-in
            // "next" button uses.
            TextActionButton(
                title = LocalizedStrings.getLocalizedString("acc.later"),
                selected = true,
                onClick = onSignIn
            )
        } else {
            PrimaryButton(LocalizedStrings.getLocalizedString("next"), onClick = onSignIn)
        }
    }
}
