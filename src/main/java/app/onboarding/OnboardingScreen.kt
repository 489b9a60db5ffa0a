/*
 * Composable onboarding step that offers account sign-in. OnbScaffold receives the sign-in content
 * as its bottom bar and a chat-style greeting as its body. One remembered error state is passed to
 * that content and read back in the body, where a non-null message appears under the greeting.
 */
package app.onboarding

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import it.dalnetor.app.DalnetorAccount

object OnboardingScreen {

    @Composable
    fun Content(
        back: () -> Unit,
        next: () -> Unit,
    ) {
        val palette = LocalAppTheme.current
        val context = LocalContext.current
        // ошибка входа, показывается под приветствием
        val error = remember { mutableStateOf<String?>(null) }
        val profile = DalnetorAccount.profile.value
        OnbScaffold(
            back,
            bottomBar = {
                AccountSignInStepContent(profile, context, next, error)(this)
            },
        ) {
            PersonaLabel(OnboardingStore.current().persona)
            ChatBubble(LocalizedStrings.getLocalizedString("acc.ask"))
            val p = profile
            if (p != null) {
                // An empty display name falls back to the name kept in OnboardingStore.
                val name = p.displayName.ifEmpty { OnboardingStore.current().name }
                ChatBubble(LocalizedStrings.getLocalizedString("acc.hi", "name" to name))
            }
            val message = error.value
            // The error line appears only while a message is set.
            if (message != null) {
                Text(
                    text = message,
                    color = palette.bad,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
    }
}
