/*
 * Renders an order's progress inside a Compose column. It shows a status heading with its first
 * letter capitalized, then an optional muted line, then a four-step progress bar. The muted line
 * names the courier while the order is delivering. Otherwise it shows a cancellation deadline, but
 * only for self-placed auto orders that can still be cancelled. Progress compares
 * `order.externalStatus` with fixed step codes, while `order.status` CANCELLED greys every bar
 * segment.
 */
package app.shop

import app.ui2.AppComponents
import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.AppLanguage
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import java.text.SimpleDateFormat

/**
 * Holds one order and its colors. The card reads the order only during composition, so a new
 * instance is needed to show a changed order.
 */
class OrderStatusCard(
    private val order: ShopOrder,
    private val textColor: Color,
    private val palette: ColorPalette,
) {

    /**
     * Declared as a `ColumnScope` extension, so it must be called inside a `Column` and emits its
     * rows straight into that column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Only the first character is uppercased, and an empty status text stays empty.
        val statusText = order.statusText.replaceFirstChar { it.uppercase() }
        val deliveryStatus = order.externalStatus
        val courier = order.courier
        Text(
            text = statusText,
            modifier = Modifier.testTag("shop.status"),
            color = textColor,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
        // Copied to a local so the null check below smart-casts it for formatting.
        val cancelUntil = order.cancelUntil
        // The courier line takes priority. With a courier set but status ASSEMBLING, control falls
        // through to the auto-order check instead.
        if (courier != null && deliveryStatus == "DELIVERING") {
            Text(
                text = LocalizedStrings.getLocalizedString("курьер: {0}", courier),
                color = palette.muted,
                style = createTextStyle(AppComponents.labelMedium),
            )
        } else if (order.mode == "auto" && cancelUntil != null && order.canCancel()) {
            // The deadline is formatted as 24-hour hours and minutes in the current app locale and
            // substituted for {0}.
            Text(
                text = LocalizedStrings.getLocalizedString(
                    "заказала сама · отменить до {0}",
                    SimpleDateFormat("HH:mm", AppLanguage.currentLocale()).format(cancelUntil),
                ),
                color = palette.muted,
                style = createTextStyle(AppComponents.labelMedium),
            )
        }
        // Pair order fixes each step's position. The codes are matched against the external
        // status, and the labels serve as localization keys.
        val steps = listOf(
            "NEW" to "принят",
            "ASSEMBLING" to "собирают",
            "DELIVERING" to "везут",
            "SUCCESS" to "привезли",
        )
        // This is -1 when the status matches no code, such as null or an unknown value, so nothing
        // is highlighted. For example, DELIVERING gives 2, which lights the first three steps.
        val reached = steps.indexOfFirst { it.first == deliveryStatus }
        // Progress bar: one segment per step, highlighted up to the current step.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Every step has weight 1f, so the four columns share the row width equally.
            steps.forEachIndexed { index, (_, label) ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The segment turns to the ok color only when the step is reached and the
                    // order is not CANCELLED.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(CircleShape)
                            .background(
                                if (index <= reached && order.status != "CANCELLED") palette.ok else palette.line,
                            ),
                    )
                    // The label color depends only on `reached`: ink for steps up to the current
                    // one, `darkMode` for the rest.
                    Text(
                        text = LocalizedStrings.getLocalizedString(label),
                        color = if (index <= reached) palette.ink else palette.darkMode,
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
            }
        }
    }
}
