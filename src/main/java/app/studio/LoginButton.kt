package app.studio

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import it.dalnetor.app.DalnetorAccount

/**
 * "Sign in" in a screen's top bar: asks for a Vibe do ID sign-in; a failed sign-in leaves its
 * message in [error].
 */
@Composable
fun LoginButton(context: Context, error: MutableState<Any?>, theme: ColorPalette) {
    TextButton(
        onClick = {
            error.value = null
            DalnetorAccount.whenSignedIn(context) { result -> error.value = result.exceptionOrNull()?.message }
        },
        modifier = Modifier.testTag("me.login"),
    ) {
        Text(
            if (DalnetorAccount.authPendingState.value) LocalizedStrings.getLocalizedString("Вхожу…") else LocalizedStrings.getLocalizedString("Войти"),
            color = theme.accent,
            style = createTextStyle(AppComponents.button),
        )
    }
}
