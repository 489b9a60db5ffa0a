/*
 * Renders the money screen body: a title row with a close button, then a sign-in prompt while no
 * account profile exists, then three balance cards that share one Wallet and palette, then a
 * footnote naming the service provider brand. The brand is read from private shared preferences
 * into a cached holder, and the read happens only while the holder's loaded flag is false. The
 * caller supplies the activity used for sign-in, the dismiss callback and the mutable state passed
 * to the builds card.
 */
package app.paywall

import app.ui2.LocalFontFamily
import app.ui.LocalizedStrings
import it.dalnetor.app.DalnetorAccount
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import app.call.ServiceBrand as BrandCache
import app.ui2.ColorPalette
import app.ui2.AppComponents
import app.ui2.Dimens
import androidx.compose.runtime.MutableState
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

@Composable
fun PaywallBalanceContent(
    screenState: ColorPalette, activity: Activity,
    onDismiss: () -> Unit, viewModel: MutableState<Any?>, balanceStatus: Wallet,
) {
    // Полный контент экрана «Деньги».
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
        // A weight of 1 gives the title all the width the close button leaves, which pushes the
        // button to the end of the row.
        Text(
            LocalizedStrings.getLocalizedString("Деньги"), Modifier.weight(1f),
            style = TextStyle(
                fontSize = 19.sp, fontWeight = FontWeight(700),
                fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em,
            ),
            color = screenState.textPrimary,
        )
        AppComponents.IconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Закрыть"), Dimens.iconButtonSize, onDismiss)
    }
    // The prompt and its button appear only when getProfile returns null; with a profile, the
    // cards follow the header directly.
    if (DalnetorAccount.getProfile() == null) {
        Text(
            LocalizedStrings.getLocalizedString("Сборки, запас мозгов и Vibe do+ живут на Vibe do ID — войдите, чтобы увидеть свои."),
            color = screenState.textSecondary,
            style = TextStyle(
                fontSize = 15.sp, fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current, letterSpacing = 0.0.em,
            ),
        )
        // Sign-in starts with an empty completion block, so nothing on this screen reacts to its
        // result.
        AppComponents.PrimaryButton(text = LocalizedStrings.getLocalizedString("Войти в Vibe do ID"), onClick = { DalnetorAccount.whenSignedIn(activity) {} })
    }
    AppComponents.Card { BuildsBalanceContent(viewModel, balanceStatus, screenState) }
    AppComponents.Card { BrainBalanceContent(balanceStatus, screenState) }
    // Only this card carries a test tag, and it sets its inner padding to zero.
    AppComponents.Card(Modifier.testTag("money.plus"), 0.dp) { PlusContent(balanceStatus) }
    val ctx = LocalContext.current
    // Бренд провайдеров читается из настроек один раз и кэшируется.
    if (!BrandCache.loaded) {
        // Mode 0 is the private mode; a missing brand key yields null, and the next line replaces
        // null with a fixed fallback name.
        val string = ctx.getSharedPreferences("dalnetor.services", 0).getString("brand", null)
        BrandCache.brand = string ?: "Northfleet"
        BrandCache.loaded = true
    }
    val subLine = LocalizedStrings.getLocalizedString(
        "Реальные услуги — такси, Ambulette, запись — оплачиваются картой через провайдеров {0}, отдельно.",
        BrandCache.brand,
    )
    Text(
        subLine, color = screenState.textSecondary,
        style = TextStyle(
            fontSize = 13.sp, fontWeight = FontWeight(500),
            fontFamily = LocalFontFamily.current, letterSpacing = 0.0.em,
        ),
    )
}
