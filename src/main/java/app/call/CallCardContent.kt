/*
 * Renders one of three call-card sections from a CallErrand, picked by the variant given to the
 * constructor. Variant 0 shows the numbered steps and then the callee line. Variant 1 shows the
 * call limit with an optional estimate. Any other value shows the closing line, which depends on
 * whether the errand is finished. Every text uses palette colors and the current LocalFontFamily,
 * and every string goes through LocalizedStrings.
 */
package app.call

import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Содержимое карточек звонка-поручения: variant выбирает секцию
 * (шаги, число звонков, концовка).
 */
class CallCardContent(
    private val callState: CallErrand,
    private val colors: ColorPalette,
    private val variant: Int,
) {
    @Composable
    operator fun invoke(scope: Any) {
        // Only 0 and 1 have their own branches, so a negative variant or any value above 1 falls
        // through to the closing line.
        when (variant) {
            0 -> {
                // «Что будет делать» — нумерованные шаги.
                callState.steps.forEachIndexed { i, step ->
                    val num = (i + 1).toString()
                    // The shown number is the list index plus one, so the first step reads "1". An
                    // empty steps list draws no rows, but the callee line below can still appear.
                    Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                        // Clipping to a circle before the background is drawn turns the 22 dp box
                        // into a disc tinted with the accent color at 18% alpha. The number is
                        // centred in that disc.
                        Box(
                            modifier = Modifier
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(colors.accent.copy(alpha = 0.18f), RectangleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = num, color = colors.accent,
                                style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                            )
                        }
                        Text(
                            text = step, color = colors.ink,
                            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                        )
                    }
                }
                val cp = callState.calleePhone
                if (cp != null) {
                    // The 31 dp start padding equals the 22 dp number disc plus the 9 dp row
                    // spacing, so this line aligns with the step texts. The callee name and phone
                    // fill the {0} and {1} placeholders.
                    Text(
                        text = LocalizedStrings.getLocalizedString("{0} · {1} · с номера Example App", callState.calleeName, cp),
                        modifier = Modifier.padding(start = 31.dp),
                        color = colors.muted,
                        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                    )
                }
            }
            1 -> {
                // число звонков + оценка
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // When maxCalls is set, its value after toInt() selects one of three
                    // bar-separated forms containing {n}. When it is null, the section says "one
                    // call" instead.
                    val maxC = callState.maxCalls
                    val n = if (maxC != null)
                        LocalizedStrings.getPluralString(maxC.toInt(), "до {n} звонка|до {n} звонков|до {n} звонков")
                    else LocalizedStrings.getLocalizedString("один звонок")
                    // weight(1f) gives this text all the width the estimate leaves, which pushes
                    // the estimate to the row's right end. When estimate is null, this text fills
                    // the whole row.
                    Text(
                        text = n,
                        modifier = Modifier.weight(1f),
                        color = colors.muted,
                        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                    )
                    val est = callState.estimate
                    if (est != null) Text(
                        text = est, color = colors.ink,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                    )
                }
            }
            else -> {
                // «Чем закончится» — строка концовки.
                val concl = if (callState.isFinished()) LocalizedStrings.getLocalizedString("Разговора не было — расшифровки нет.")
                    else LocalizedStrings.getLocalizedString("Реплики появятся, когда возьмут трубку.")
                // When isFinished() is true, the line says no conversation took place and there is
                // no transcript. Otherwise it says replies will appear once someone picks up.
                Text(
                    text = concl,
                    modifier = Modifier.padding(top = 20.dp),
                    color = colors.muted,
                    style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
        }
    }
}
