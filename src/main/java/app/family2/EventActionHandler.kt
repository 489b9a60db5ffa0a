/*
 * Handles two unrelated callbacks in one function object, and `kind` picks which one runs. Kind 0
 * takes a `Result` from loading an event JSON object. A null event calls `onMissing`, a present
 * one is stored in the event state and may post a localized notice, and a failure writes its
 * message to the error state. Kind 1 draws a radial chart into a `DrawScope`: each slice becomes a
 * wedge, labels can sit around the ring, and the status text sits on a disc at the center. The
 * fields hold different types per kind, so `invoke` must cast them to match the constructor that
 * set them.
 */
package app.family2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.json.JSONObject as JsonObject
import app.onboarding.ChartSlice
import app.onboarding.OnboardingComposables
import app.ui.LocalizedStrings
import app.ui.TextDrawing
import app.ui2.ColorPalette

/**
 * The argument to `invoke` must be a `Result` for kind 0 and a `DrawScope` for kind 1, or the cast
 * fails with `ClassCastException`.
 */
class EventActionHandler : (Any?) -> Any? {
    /**
     * Only the constructors set this, to 0 or 1. `invoke` sends every value other than 0 to the
     * chart branch.
     */
    val kind: Int
    /**
     * These fields are reused by both kinds. In kind 0, `state`, `textMeasurer` and `palette` hold
     * the event, notice and error states. In kind 1, they hold the colors, the text measurer and
     * the font family.
     */
    val source: Any?
    val notifyEnabled: Boolean
    val status: String
    val state: Any?
    val textMeasurer: Any?
    val palette: Any?

    constructor(
        onMissing: () -> Unit,
        notifyEnabled: Boolean,
        status: String,
        eventState: MutableState<Any?>,
        noticeState: MutableState<Any?>,
        errorState: MutableState<Any?>,
    ) {
        // Kind 0 keeps the three `MutableState`s in generic fields, and `invoke` casts them back
        // in the same order.
        kind = 0
        source = onMissing
        this.notifyEnabled = notifyEnabled
        this.status = status
        state = eventState
        textMeasurer = noticeState
        palette = errorState
    }

    constructor(
        slices: ArrayList<*>,
        colors: ColorPalette,
        measurer: TextMeasurer,
        status: String,
        fontFamily: FontFamily,
        notifyEnabled: Boolean,
    ) {
        // Kind 1 keeps the slice list in `source` and the color palette in `state`.
        kind = 1
        source = slices
        state = colors
        textMeasurer = measurer
        this.status = status
        palette = fontFamily
        this.notifyEnabled = notifyEnabled
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val onMissing = source as () -> Unit
                val eventState = state as MutableState<Any?>
                val noticeState = textMeasurer as MutableState<Any?>
                val errorState = palette as MutableState<Any?>
                val result = p1 as Result<JsonObject?>
                result.onSuccess { event ->
                    if (event == null) {
                        onMissing()
                    } else {
                        eventState.value = event
                        // The notice needs all three conditions. `optString` defaults to an empty
                        // string, so an event with no status never counts as "on".
                        if (notifyEnabled && status == "proposed" && event.optString("status", "") == "on") {
                            noticeState.value = LocalizedStrings.getLocalizedString(
                                "«{0}» включён у всех",
                                EventTexts.title(event)
                            )
                        }
                    }
                }
                // A failure leaves the event state as it was, and the stored message may be null.
                result.onFailure { errorState.value = it.message }
                return Unit
            }
            else -> {
                val slices = source as ArrayList<*>
                val colors = state as ColorPalette
                val measurer = textMeasurer as TextMeasurer
                val fontFamily = palette as FontFamily
                val draw = p1 as DrawScope
                // Scale of the 264 x 224 design frame to the canvas size.
                val scale = Math.min(draw.size.width / 264.0f, draw.size.height / 224.0f)
                val center = Offset(draw.size.width / 2f, draw.size.height / 2f)
                val gray = Color(0xFF8A94B8)
                // The loop index sets both the slice's position in `drawSlice` and the angle of
                // its label.
                var index = 0
                while (index < slices.size) {
                    val slice = slices[index] as ChartSlice
                    val value = slice.value
                    // Every slice first gets a faint wedge of radius 90 in its own color at 12%
                    // alpha. One of three foregrounds is then drawn over it.
                    OnboardingComposables.drawSlice(scale, draw, center, index, 90.0f, slice.color.copy(alpha = 0.12f), Fill)
                    if (slice.muted) {
                        OnboardingComposables.drawSlice(scale, draw, center, index, 90.0f, gray.copy(alpha = 0.45f), Fill)
                    } else if (value != null) {
                        OnboardingComposables.drawSlice(
                            scale, draw, center, index,
                            Math.max(0, value) * 6.2f + 28.0f, slice.color, Fill
                        )
                    } else {
                        // A slice with no value gets a dashed outline at radius 88. Dash and gap
                        // are each 4 * scale and the stroke is 2 * scale wide, so both grow with
                        // the canvas.
                        val dash = 4 * scale
                        OnboardingComposables.drawSlice(
                            scale, draw, center, index, 88.0f, gray,
                            Stroke(width = 2 * scale, pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash)))
                        )
                    }
                    if (notifyEnabled) {
                        // Index 0 sits at -90 degrees, straight up, and each next index adds 45
                        // degrees. Screen y points down, so labels advance clockwise, and eight
                        // slices make one full turn.
                        val angle = Math.toRadians(index * 45.0 - 90.0)
                        val fontSize = with(draw) { (9.5f * scale).toSp() }
                        // A label for a slice with no value is drawn dimmer, at 40% alpha instead
                        // of 75%.
                        val textColor = colors.textColor.copy(alpha = if (value == null) 0.4f else 0.75f)
                        val style = TextStyle(
                            color = textColor,
                            fontSize = fontSize,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = fontFamily,
                        )
                        val layout = measurer.measure(slice.label, style)
                        val labelRadius = 101f
                        // Subtracting half the measured width and height centers the label on the
                        // point 101 design units from the center.
                        val x = Math.cos(angle).toFloat() * labelRadius * scale + center.x - layout.size.width / 2
                        val y = Math.sin(angle).toFloat() * labelRadius * scale + center.y - layout.size.height / 2
                        TextDrawing.drawTextLayout(draw, layout, Offset(x, y))
                    }
                    index++
                }
                // The disc is drawn after all slices, so it covers their inner ends. The status
                // text is then centered on top of it.
                draw.drawCircle(color = colors.surfaceColor, radius = 20 * scale, center = center)
                val fontSize = with(draw) { (15 * scale).toSp() }
                val layout = measurer.measure(
                    status,
                    TextStyle(
                        color = colors.textColor,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                    )
                )
                val x = center.x - layout.size.width / 2
                val y = center.y - layout.size.height / 2
                TextDrawing.drawTextLayout(draw, layout, Offset(x, y))
                return Unit
            }
        }
    }
}
