/*
 * Draws a horizontal 1..10 scale inside a BoxWithConstraints: a full-width track, an optional
 * translucent band for the payload's two-value range, and one circular marker per point with an
 * optional name label above it. Every horizontal position comes from valueToDp against the scope's
 * max width, which keeps the track, band, markers and labels aligned. Points with equal values are
 * counted in a map as they are drawn, and each repeat is lifted 22dp above the one before.
 */
package app.family

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.JsonUtils
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import org.json.JSONObject
import kotlin.math.max

/** Шкала 1..10: дорожка, полоса диапазона и маркеры значений с подписями. */
class RangeMarkerContent(
    private val palette: ColorPalette,
    private val payload: JSONObject,
    private val points: List<JSONObject>,
    private val color: Color
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    /**
     * All offsets are plain dp floats derived from maxWidth, and the boxes and text are emitted
     * into the caller's composer through draw.
     */
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) = draw(composer) {
        val maxW = scope.maxWidth.value

        // Дорожка шкалы
        Box(
            Modifier.offset(0.dp, 58.dp).fillMaxWidth(1f).height(6.dp).clip(CircleShape)
                .background(palette.surface2, RectangleShape)
        )

        // Диапазон
        val rangeArr = payload.optJSONArray("range")
        // The band is drawn only when range has exactly two entries. Its width is held to at least
        // 6dp, so an empty or inverted range still shows a 6dp mark. With maxW 300 and range [3,
        // 5], left is 74.4, right is 134.9 and the width is 60.4.
        if (rangeArr != null && rangeArr.length() == 2) {
            val left = valueToDp(rangeArr.getDouble(0), maxW)
            val right = valueToDp(rangeArr.getDouble(1), maxW)
            Box(
                Modifier.offset(left.dp, 58.dp).width(max(6f, right - left).dp).height(6.dp).clip(CircleShape)
                    .background(color.copy(alpha = 0.35f), RectangleShape)
            )
        }

        // Маркеры значений; одинаковые значения складываются столбиком
        val stackCount = mutableMapOf<Double, Int>()
        points.forEach { pt ->
            val value = pt.optDouble("value", Double.NaN)
            val count = stackCount.getOrDefault(value, 0)
            stackCount[value] = count + 1

            // Subtracting 9 centres the 18dp marker on the value. At count 0 its top of 52 puts
            // its centre at 61, the middle of the track at 58..64. The third equal value (count 2)
            // has its top at 8.
            val xLeft = valueToDp(value, maxW) - 9
            val yTop = 52 - count * 22

            val ring = if (JsonUtils.getBoolean(pt, "mine")) {
                // Inside the 18dp size, the 4dp padding leaves a 10dp filled circle within the
                // ring.
                Modifier.border(2.5.dp, palette.ink, CircleShape).padding(4.dp)
            } else Modifier

            val markerBg = if (JsonUtils.getBoolean(pt, "child")) Color.White else color

            val finalModifier = Modifier.offset(xLeft.dp, yTop.dp).size(18.dp).then(ring).clip(CircleShape)
                .background(markerBg, RectangleShape)
                .then(if (JsonUtils.getBoolean(pt, "child")) Modifier.border(2.dp, color, CircleShape) else Modifier)

            Box(finalModifier)

            val name = JsonUtils.getString(pt, "name")
            if (name != null) {
                val style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
                Text(
                    text = name,
                    modifier = Modifier.offset((valueToDp(value, maxW) - 12).dp, (30 - count * 22).dp),
                    color = palette.ink,
                    style = style
                )
            }
        }
    }

    companion object {
        /** Значение 1..10 → отступ по шкале шириной maxW с полями по 14. */
        @JvmStatic
        fun valueToDp(value: Double, maxW: Float): Float {
            // Values are clamped to 1..10 and mapped linearly between 14 and maxW minus 14. With
            // maxW 300, 1 gives 14, 5.5 gives 150 and 10 gives 286.
            return ((value.coerceIn(1.0, 10.0) - 1) / 9 * (maxW - 28) + 14).toFloat()
        }
    }
}

/** Runs [body] on [composer] as a composable with no parameters. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
