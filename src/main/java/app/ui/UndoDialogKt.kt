/*
 * Shows a dialog to confirm deleting a vibe and a bottom undo bar for a pending deletion, and
 * replays vector PathNode lists into a graphics path. The undo bar reads VibeUndo.pending. Its
 * restore button sets a flag that a LaunchedEffect turns into one VibeUndo.restore call, and the
 * returned text replaces the bar's message. renderPathData walks the nodes while it tracks the
 * current point, the start of the subpath and the last control point. It hands arc nodes to
 * addArcToPath, which turns each arc into cubic Bézier segments written onto the same underlying
 * Android path.
 */
package app.ui

import android.graphics.Path
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.vector.PathNode
import app.home.VibeDeleteRequest
import app.home.pendingTimeout
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

private var cachedIconAlt: ImageVector? = null


/**
 * While deleting is true both buttons are disabled and an outside dismiss request is ignored.
 */
@Composable
fun UndoDialog(vibe: VibeDeleteRequest?, onDismiss: () -> Unit, onDeleted: () -> Unit = {}) {
    val colors = LocalAppTheme.current
    var deleting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Setting the deleting flag first makes a second tap do nothing, and a null vibe makes every
    // tap do nothing. onDeleted runs before onDismiss.
    val confirm: () -> Unit = {
        if (vibe != null && !deleting) {
            deleting = true
            error = null
            onDeleted()
            onDismiss()
        }
    }
    AlertDialog(
        onDismissRequest = { if (!deleting) onDismiss() },
        confirmButton = {
            TextButton(onClick = confirm, enabled = !deleting) {
                Text(LocalizedStrings.getLocalizedString("Удалить"), color = colors.textPrimary)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !deleting) {
                Text(LocalizedStrings.getLocalizedString("Отмена"))
            }
        },
        title = { Text(vibe?.name.orEmpty()) },
        text = { error?.let { Text(it) } }
    )
}

@Composable
fun VibeUndoBar() {
    // Nothing is drawn while no deletion is pending.
    val pending = VibeUndo.pending.value ?: return
    val colors = LocalAppTheme.current
    // Keyed on pending, so each new pending deletion starts with restoring false and no message.
    var restoring by remember(pending) { mutableStateOf(false) }
    var message by remember(pending) { mutableStateOf<String?>(null) }
    // restoring is a key, so tapping restore restarts this effect and runs one restore call.
    // Clearing restoring afterwards restarts the effect again, but the check skips the call.
    LaunchedEffect(pending, restoring, message) {
        if (restoring) {
            message = VibeUndo.restore(pending)
            restoring = false
        }
    }
    // The bar goes by itself after 8 s (6 s once a message shows); a running restore holds it.
    LaunchedEffect(pending, restoring, message, pendingTimeout(pending as VibeDeleteRequest, mutableStateOf(restoring), mutableStateOf(message)))
    // The bar sits at the bottom centre of the full screen, 84 dp above the navigation bars.
    Box(
        modifier = Modifier.fillMaxSize().navigationBarsPadding().padding(start = 16.dp, end = 16.dp, bottom = 84.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .clip(RoundedCornerShape(14.dp))
                .background(colors.surface)
                .heightIn(min = 52.dp)
                .padding(start = 16.dp, end = 4.dp)
                .testTag("vibe-undo"),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no message the text shows the default localized string; after a restore it
            // shows the message that restore returned.
            Text(
                text = message ?: LocalizedStrings.getLocalizedString("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e"),
                modifier = Modifier.weight(1f).padding(vertical = 10.dp),
                color = colors.textPrimary,
                maxLines = 2,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                )
            )
            // A restore that returns a non-null message hides this button, so the bar then only
            // shows the result.
            if (message == null) {
                // Tapping only sets the flag; the LaunchedEffect above runs the actual restore.
                // The button is disabled while that flag is set.
                TextButton(
                    onClick = { restoring = true },
                    modifier = Modifier.testTag("vibe-undo-restore"),
                    enabled = !restoring
                ) {
                    Text(LocalizedStrings.getLocalizedString("Восстановить"), color = colors.textPrimary)
                }
            }
        }
    }
}

/**
 * Appends an elliptical arc from (startX, startY) to (endX, endY) to [path],
 * approximated by cubic Bézier segments of at most a quarter turn each.
 */
fun addArcToPath(
    path: androidx.compose.ui.graphics.Path,
    startX: Double, startY: Double,
    endX: Double, endY: Double,
    radiusX: Double, radiusY: Double, angle: Double,
    moreThanHalf: Boolean, positiveArc: Boolean,
) {
    // The rotation arrives in degrees and is converted to radians.
    val angleRad = angle / 180 * 3.141592653589793
    val cosAngle = cos(angleRad)
    val sinAngle = sin(angleRad)
    // Start and end are rotated by minus the angle and divided by the radii. This turns the
    // ellipse into a unit circle, and the geometry that follows works on circles.
    val x0p = (startY * sinAngle + startX * cosAngle) / radiusX
    val y0p = (startY * cosAngle + -startX * sinAngle) / radiusY
    val x1p = (endY * sinAngle + endX * cosAngle) / radiusX
    val y1p = (endY * cosAngle + -endX * sinAngle) / radiusY
    val dx = x0p - x1p
    val dy = y0p - y1p
    val xm = (x0p + x1p) / 2.0
    val ym = (y0p + y1p) / 2.0
    // Squared chord length in unit-circle space. Zero means start and end coincide, and nothing is
    // drawn.
    val distSq = dy * dy + dx * dx
    if (distSq == 0.0) return
    // On a unit circle the centre lies sqrt(1 − d²/4) from the chord midpoint. s = sqrt(1/d² −
    // 1/4) scales the chord vector (dx, dy), of length d, to exactly that distance. A negative
    // value means the chord is longer than 2, the diameter.
    val disc = 1.0 / distSq - 0.25
    if (disc < 0.0) {
        // Radii too small to reach the end point: scale them up and retry.
        val scale = (sqrt(distSq) / 1.99999).toFloat().toDouble()
        addArcToPath(path, startX, startY, endX, endY,
            radiusX * scale, radiusY * scale, angle, moreThanHalf, positiveArc
        )
        return
    }
    val s = sqrt(disc)
    // The centre sits on one side of the chord, offset along (-dy, dx) when both arc flags match
    // and along (dy, -dx) otherwise.
    val xc = if (moreThanHalf == positiveArc) xm - s * dy else xm + s * dy
    val yc = if (moreThanHalf == positiveArc) ym + dx * s else ym - dx * s
    // Angles of the start and end points around the centre, measured in unit-circle space.
    var startAngle = atan2(y0p - yc, x0p - xc)
    var sweep = atan2(y1p - yc, x1p - xc) - startAngle
    // When the sweep's sign disagrees with the sweep flag, 2π is added or taken away.
    if (positiveArc != (sweep >= 0.0)) {
        if (sweep > 0.0) {
            sweep -= 6.283185307179586
        } else {
            sweep += 6.283185307179586
        }
    }
    // The centre is scaled back by the radii and rotated by the angle into path coordinates.
    val xcScaled = xc * radiusX
    val ycScaled = yc * radiusY
    val cx = xcScaled * cosAngle - ycScaled * sinAngle
    val cy = ycScaled * cosAngle + xcScaled * sinAngle
    // Each segment spans at most π/4. A sweep of 3π/2 gives ceil(6) = 6 segments of π/4 each.
    val arcSegs = ceil(abs(sweep * 4.0 / 3.141592653589793)).toInt()
    val cosPhi = cos(angleRad)
    val sinPhi = sin(angleRad)
    val cosStart = cos(startAngle)
    val sinStart = sin(startAngle)
    val negRadiusX = -radiusX
    val negRxCos = negRadiusX * cosPhi
    val rySin = radiusY * sinPhi
    val negRxSin = negRadiusX * sinPhi
    val ryCos = radiusY * cosPhi
    val delta = sweep / arcSegs
    var i = 0
    // pl and pm are the derivative of the ellipse point with respect to the parametric angle at
    // the segment start. That tangent sets the first control point.
    var pl = negRxCos * sinStart - rySin * cosStart
    var pm = cosStart * ryCos + sinStart * negRxSin
    var px = startX
    var py = startY
    while (i < arcSegs) {
        val theta2 = startAngle + delta
        val sinTheta2 = sin(theta2)
        val cosTheta2 = cos(theta2)
        // Point on the rotated ellipse at theta2: the centre plus the radius vector rotated by the
        // angle.
        val nextX = radiusX * cosPhi * cosTheta2 + cx - rySin * sinTheta2
        val nextY = ryCos * sinTheta2 + (radiusX * sinPhi * cosTheta2 + cy)
        val pl2 = negRxCos * sinTheta2 - rySin * cosTheta2
        val pm2 = cosTheta2 * ryCos + sinTheta2 * negRxSin
        val step = theta2 - startAngle
        val tanHalf = tan(step / 2.0)
        // Tangent length factor for this angular step. The first control point is the start plus
        // tScale times the start tangent; the second is the end minus tScale times the end
        // tangent.
        val tScale = (sqrt(3.0 * tanHalf * tanHalf + 4.0) - 1) * sin(step) / 3
        path.asAndroidPath().cubicTo(
            (pl * tScale + px).toFloat(), (pm * tScale + py).toFloat(),
            (nextX - tScale * pl2).toFloat(), (nextY - tScale * pm2).toFloat(),
            nextX.toFloat(), nextY.toFloat()
        )
        // The end point and its tangent become the next segment's start, so neighbouring segments
        // share a point and a tangent direction.
        px = nextX
        i++
        startAngle = theta2
        pm = pm2
        pl = pl2
        py = nextY
    }
}

/** Replays the path [nodes] into [path], keeping its current fill type. */
fun renderPathData(nodes: List<PathNode>, path: androidx.compose.ui.graphics.Path) {
    val target = path
    val p: Path = target.asAndroidPath()
    // The fill type is read before rewind and set again after it, so the rebuilt path keeps it.
    val fillType = if (p.fillType == Path.FillType.EVEN_ODD) 1 else 0
    p.rewind()
    target.fillType = if (fillType == 1) PathFillType.EvenOdd else PathFillType.NonZero

    // previous holds the node handled in the prior step. Reflective nodes check its kind to decide
    // whether the last control point can be mirrored.
    var previous: PathNode = if (nodes.isEmpty()) PathNode.Close else nodes[0]
    // prevX/prevY hold the last control point, curX/curY the current point, and startX/startY the
    // start of the current subpath, all in absolute coordinates.
    var prevX = 0f
    var prevY = 0f
    var curX = 0f
    var curY = 0f
    var startX = 0f
    var startY = 0f

    for (i in 0 until nodes.size) {
        val seg = nodes[i]
        when (seg) {
            is PathNode.Close -> {
                // Closing moves the current point back to the subpath start, and the stored
                // control point moves there too.
                p.close()
                prevX = startX
                curX = prevX
                prevY = startY
                curY = prevY
            }
            is PathNode.RelativeMoveTo -> {
                curX += seg.dx
                curY += seg.dy
                p.rMoveTo(seg.dx, seg.dy)
                // A move starts a new subpath, so its point is where the next close returns.
                startX = curX
                startY = curY
            }
            is PathNode.MoveTo -> {
                curX = seg.x
                curY = seg.y
                p.moveTo(curX, curY)
                startY = curY
                startX = curX
            }
            is PathNode.RelativeLineTo -> {
                p.rLineTo(seg.dx, seg.dy)
                curX += seg.dx
                curY += seg.dy
            }
            is PathNode.LineTo -> {
                curY = seg.y
                // Absolute lines go through the Compose path, which writes into the same Android
                // path p.
                target.lineTo(seg.x, curY)
                curX = seg.x
            }
            is PathNode.RelativeHorizontalTo -> {
                p.rLineTo(seg.dx, 0f)
                curX += seg.dx
            }
            is PathNode.HorizontalTo -> {
                target.lineTo(seg.x, curY)
                curX = seg.x
            }
            is PathNode.RelativeVerticalTo -> {
                p.rLineTo(0f, seg.dy)
                curY += seg.dy
            }
            is PathNode.VerticalTo -> {
                target.lineTo(curX, seg.y)
                curY = seg.y
            }
            is PathNode.RelativeCurveTo -> {
                p.rCubicTo(seg.dx1, seg.dy1, seg.dx2, seg.dy2, seg.dx3, seg.dy3)
                // The second control point is stored in absolute coordinates for any reflective
                // curve that follows.
                prevX = seg.dx2 + curX
                prevY = seg.dy2 + curY
                curX += seg.dx3
                curY += seg.dy3
            }
            is PathNode.CurveTo -> {
                p.cubicTo(seg.x1, seg.y1, seg.x2, seg.y2, seg.x3, seg.y3)
                prevX = seg.x2
                prevY = seg.y2
                curX = seg.x3
                curY = seg.y3
            }
            is PathNode.RelativeReflectiveCurveTo -> {
                // Reflect the previous control point only after a curve.
                val x: Float
                val y: Float
                // The relative first control point mirrors the previous control point. With
                // current (10, 10) and previous control (8, 6), the offset is (2, 4). After a
                // non-curve the offset is zero, so the control point is the current point.
                if (previous.isCurve) {
                    y = curY - prevY
                    x = curX - prevX
                } else {
                    x = 0f
                    y = 0f
                }
                p.rCubicTo(x, y, seg.dx1, seg.dy1, seg.dx2, seg.dy2)
                prevX = seg.dx1 + curX
                prevY = seg.dy1 + curY
                curX += seg.dx2
                curY += seg.dy2
            }
            is PathNode.ReflectiveCurveTo -> {
                if (previous.isCurve) {
                    // curX and curY briefly hold the mirrored control point, 2·current − previous,
                    // which turns (10, 10) and (8, 6) into (12, 14). The end point then overwrites
                    // them.
                    curX = curX * 2f - prevX
                    curY = 2f * curY - prevY
                }
                p.cubicTo(curX, curY, seg.x1, seg.y1, seg.x2, seg.y2)
                prevX = seg.x1
                prevY = seg.y1
                curX = seg.x2
                curY = seg.y2
            }
            is PathNode.RelativeArcTo -> {
                // The arc ends at the offset (arcStartDx, arcStartDy), with the node's radii,
                // rotation and flags. The end point also becomes the previous control point.
                prevX = seg.arcStartDx + curX
                prevY = seg.arcStartDy + curY
                addArcToPath(target, curX.toDouble(), curY.toDouble(),
                    prevX.toDouble(), prevY.toDouble(),
                    seg.horizontalEllipseRadius.toDouble(), seg.verticalEllipseRadius.toDouble(), seg.theta.toDouble(),
                    seg.isMoreThanHalf, seg.isPositiveArc
                )
                curX = prevX
                curY = prevY
            }
            is PathNode.RelativeQuadTo -> {
                p.rQuadTo(seg.dx1, seg.dy1, seg.dx2, seg.dy2)
                prevX = seg.dx1 + curX
                prevY = seg.dy1 + curY
                curX += seg.dx2
                curY += seg.dy2
            }
            is PathNode.QuadTo -> {
                p.quadTo(seg.x1, seg.y1, seg.x2, seg.y2)
                prevX = seg.x1
                prevY = seg.y1
                curX = seg.x2
                curY = seg.y2
            }
            is PathNode.RelativeReflectiveQuadTo -> {
                var x = 0f
                var y = 0f
                // Mirroring applies only after a quadratic node; otherwise the control offset
                // stays zero.
                if (previous.isQuad) {
                    x = curX - prevX
                    y = curY - prevY
                }
                p.rQuadTo(x, y, seg.dx, seg.dy)
                prevX = x + curX
                prevY = y + curY
                curX += seg.dx
                curY += seg.dy
            }
            is PathNode.ReflectiveQuadTo -> {
                // Without a quadratic node just before, the control point is the current point
                // itself.
                var x = curX
                var y = curY
                if (previous.isQuad) {
                    x = 2f * curX - prevX
                    y = 2f * curY - prevY
                }
                p.quadTo(x, y, seg.x, seg.y)
                prevX = x
                prevY = y
                curX = seg.x
                curY = seg.y
            }
            is PathNode.ArcTo -> {
                // The arc ends at an absolute point. Afterwards that point is both the current
                // point and the last control point.
                addArcToPath(target, curX.toDouble(), curY.toDouble(),
                    seg.arcStartX.toDouble(), seg.arcStartY.toDouble(),
                    seg.horizontalEllipseRadius.toDouble(), seg.verticalEllipseRadius.toDouble(), seg.theta.toDouble(),
                    seg.isMoreThanHalf, seg.isPositiveArc
                )
                curX = seg.arcStartX
                curY = seg.arcStartY
                prevX = curX
                prevY = curY
            }
            // Any remaining node draws nothing.
            else -> {}
        }
        // Recorded after drawing, so the next reflective node checks the kind of this one.
        previous = seg
    }
}
