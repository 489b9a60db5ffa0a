/*
 * Supplies the bodies of several composable content slots through one three-argument function,
 * with kind picking the branch. Argument a is the slot's scope or value, b is the Composer, and c
 * holds the change flags as a number. Every branch except kind 0 skips its work when the flags
 * show nothing changed and the composer allows skipping. Otherwise the branches draw a question
 * card, a wrapped lambda, a list of info cards, an animated dot, a subscription card, a persona
 * animation or a line of text. A payload that doesn't match its kind fails with a cast exception.
 */
package app.call

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.family2.ButtonLambdas
import app.family2.ComposeWidgets
import app.onboarding.DateFormatter
import app.onboarding.OnbState
import app.onboarding.OnboardingComposables
import app.onboarding.Sphere2
import app.paywall.Wallet
import app.ui.CallUiComponents
import app.ui.ErrandComposables
import app.ui.LocalizedStrings
import app.ui.ViewHandler
import app.ui.autoAwesomeIcon
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

/**
 * Each kind expects its own payload: 0 an ErrandQuestion or null, 1 a ComposableLambda, 2 a list
 * of JSONObject, 3 a Sphere2, 4 a Wallet or null, 5 an OnbState, and any other kind a String.
 */
class ScreenContentRenderer(val kind: Int, val payload: Any?) : (Any?, Any?, Any?) -> Unit {
    override operator fun invoke(a: Any?, b: Any?, c: Any?) {
        // c arrives as a boxed number; branches that probe their argument widen this flag word
        // before testing it.
        var iTestChanged5 = (c as Number).toInt()
        when (kind) {
            0 -> {
                val question = payload as ErrandQuestion?
                val composer = b as Composer
                // A null question emits nothing at all, not even the group.
                if (question != null) {
                    // keyed by the question id so each card keeps its own state
                    composer.startMovableGroup(-1207629131, question.id)
                    ErrandComposables.ErrandCard(question, composer, 0)
                    composer.endMovableGroup()
                }
            }
            1 -> {
                val scope = a as ColumnScope
                val content = payload as ComposableLambda
                val composer = b as Composer
                // When neither the 2 nor the 4 mark is present, the composer is asked about the
                // scope: 4 means changed and 2 means unchanged. With c = 16, an unchanged scope
                // gives 18 and a changed one gives 20.
                if (iTestChanged5 and 6 == 0) {
                    iTestChanged5 = iTestChanged5 or if (composer.changed(scope)) 4 else 2
                }
                // Masking with 19 (16+2+1) leaves 18 only when the unchanged mark and 16 are set
                // and 1 is clear. So 18 skips when the composer is skipping, while 20 masks to 16
                // and runs the content.
                if (iTestChanged5 and 19 == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the scope's bits (mask 14) are passed on, so the inner lambda sees its
                    // first argument's state and none of this slot's other flags.
                    content.invoke(scope, composer, iTestChanged5 and 14)
                }
            }
            2 -> {
                val scope = a as ColumnScope
                val composer = b as Composer
                // This branch never probes its scope, so it only needs the 17 mask to equal 16: c
                // = 16 may skip, while c = 17 always runs.
                if (iTestChanged5 and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Every entry after the first is preceded by a LoadingIndicator call, so n
                    // entries give n-1 of them.
                    for ((idx, obj) in (payload as ArrayList<*>).withIndex()) {
                        val itm = obj as JSONObject
                        if (idx > 0) {
                            AppComponents.LoadingIndicator(0, composer)
                        }
                        // A missing name shows as an empty string.
                        val name = itm.optString("name", "")
                        // {0} takes this entry's mine value; {1} takes score, or a dash when score
                        // is absent or JSON null. A missing mine reaches formatOneDecimal as NaN.
                        val mine = LocalizedStrings.getLocalizedString(
                            "\u0432\u0430\u0448 \u043e\u0442\u0432\u0435\u0442 {0} \u00b7 \u0443 \u0441\u0435\u043c\u044c\u0438 {1}",
                            ViewHandler.formatOneDecimal(itm.optDouble("mine", Double.NaN)),
                            if (itm.isNull("score")) "\u2014" else ViewHandler.formatOneDecimal(itm.optDouble("score", Double.NaN))
                        )
                        AppComponents.InfoCard(
                            CallUiComponents.getCircleIcon(),
                            name,
                            mine,
                            null,
                            null,
                            null,
                            null,
                            ButtonLambdas.cardContent,
                            composer,
                            12582912,
                            120
                        )
                    }
                }
            }
            3 -> {
                val isInviteView = a as Boolean
                val composer = b as Composer
                // Uses the same change probe as kind 1, applied to the Boolean argument instead of
                // a scope.
                if (iTestChanged5 and 6 == 0) {
                    iTestChanged5 = iTestChanged5 or if (composer.changed(isInviteView)) 4 else 2
                }
                if (iTestChanged5 and 19 == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The diameter animates between 9.dp when isInviteView is true and 7.dp when
                    // it is false.
                    val dp = ((@Composable { animateDpAsState(if (isInviteView) 9.dp else 7.dp).value }) as (Composer, Int) -> Dp)(composer, 0)
                    // The sphere's color is at full opacity when true and at 45 percent otherwise.
                    val color = Color((payload as Sphere2).color).copy(alpha = if (isInviteView) 1.0f else 0.45f)
                    Spacer(
                        Modifier.size(dp).clip(CircleShape).background(color, RectangleShape),
                        composer,
                        0
                    )
                }
            }
            4 -> {
                val scope = a as ColumnScope
                val composer = b as Composer
                val wallet = payload as Wallet?
                if (iTestChanged5 and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = autoAwesomeIcon
                    // The subtitle needs both a wallet and plusActive. Only the first ten
                    // characters of plusUntil, the ISO yyyy-MM-dd part, are parsed; they become
                    // local midnight and are formatted with the pattern d MMMM y.
                    val subtitle = if (wallet != null && wallet.plusActive) {
                        var day = ""
                        val picked = wallet.plusUntil
                        if (picked != null) {
                            val datePart = picked.take(10)
                            // A parse failure leaves the day empty rather than throwing, and so
                            // does a null plusUntil.
                            day = runCatching {
                                LocalDate.parse(datePart).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                            }.getOrNull()?.let { date -> DateFormatter.format(date, "d MMMM y") } ?: ""
                        }
                        LocalizedStrings.getLocalizedString(
                            "\u0434\u043e {0} \u00b7 \u0441\u0431\u043e\u0440\u043a\u0438 \u0431\u0435\u0437 \u0441\u0447\u0451\u0442\u0447\u0438\u043a\u0430 \u0438 \u0437\u0430\u043f\u0430\u0441 \u043a\u0430\u0436\u0434\u044b\u0439 \u043c\u0435\u0441\u044f\u0446",
                            day
                        )
                    } else {
                        LocalizedStrings.getLocalizedString("\u041d\u0435 \u0432\u043a\u043b\u044e\u0447\u0451\u043d")
                    }
                    // A title is passed only for an active plan; otherwise the card gets null.
                    val title = if (wallet != null && wallet.plusActive) {
                        LocalizedStrings.getLocalizedString("\u0412\u043a\u043b\u044e\u0447\u0451\u043d")
                    } else {
                        null
                    }
                    AppComponents.InfoCard(icon, "Vibe do+", subtitle, title, null, false, null, null, composer, 48, 240)
                }
            }
            5 -> {
                val scope = a as RowScope
                val composer = b as Composer
                if (iTestChanged5 and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the persona name comes from the payload; the other arguments are fixed.
                    OnboardingComposables.personaAnimation(44, 432, 8, composer, (payload as OnbState).name, "joy", false)
                }
            }
            else -> {
                val scope = a as RowScope
                val composer = b as Composer
                if (iTestChanged5 and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The font family comes from LocalFontFamily and the color from the theme's
                    // muted value, both read through the composer.
                    val textStyle = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = composer.consume(LocalFontFamily),
                        letterSpacing = 0.em
                    )
                    Text(
                        payload as String,
                        null,
                        composer.consume(LocalAppTheme).muted,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        textStyle,
                        composer,
                        0,
                        0,
                        65530
                    )
                }
            }
        }
    }
}
