/*
 * Shows the sign-in area. An error line in the palette's bad color appears when emailState holds
 * text, followed by a primary button whose click runs a DatePickerAction built with 1, emailState
 * and context.
 */
package app.studio

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.call.DatePickerAction
import androidx.compose.foundation.layout.ColumnScope
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import it.dalnetor.app.DalnetorAccount

@Composable
fun ColumnScope.LoginButtonContent(context: Context, emailState: MutableState<String?>, color: ColorPalette) {
    // A null value draws nothing, so clearing emailState removes the message.
    emailState.value?.let {
        Text(
            it,
            color = color.bad,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        )
    }
    // The label switches to the in-progress text while DalnetorAccount.authPendingState is true.
    AppComponents.PrimaryButton(
        if (DalnetorAccount.authPendingState.value) LocalizedStrings.getLocalizedString("Вхожу…") else LocalizedStrings.getLocalizedString("Войти с Vibe do ID"),
        onClick = remember(context) { DatePickerAction(1, emailState, context) as () -> Unit }
    )
}
