/*
 * Serves two unrelated jobs. As a WebSocket listener built with type 0 and a VoiceSession target,
 * it turns the voice server's JSON events and binary speech into changes on that session, and it
 * hands UI-facing work to the session's mainHandler. With any other type, every callback does
 * nothing. Its companion builds two vector icons on first request and caches them in static
 * fields. It also resolves theme attributes: a decimal integer, or a motion easing given as an
 * interpolator resource, a cubic-bezier(...) string or a path(...) string that becomes a
 * PathInterpolator.
 */
package app.lira

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Path
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.compose.ui.graphics.vector.PathBuilder
import java.util.regex.Pattern
import okhttp3.WebSocketListener
import androidx.compose.ui.graphics.vector.ImageVector
import okhttp3.WebSocket
import okhttp3.Response
import okio.ByteString
import org.json.JSONObject
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.core.graphics.PathParser

/**
 * target is cast without a check, so a type 0 listener built with anything but a VoiceSession
 * fails with ClassCastException on its first event.
 */
class IconMotionHelper(
    val type: Int,
    val target: Any,
) : WebSocketListener() {
    /**
     * Opening the socket changes nothing. The session counts as connected only when the server's
     * ready event arrives, so sendMessage keeps queueing until then.
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
    }

    /**
     * The voice server's events: "ready" once the session is set up (queued messages go out, the
     * status leaves Connecting), "transcript" lines of either side, "thinking"/"done" around a
     * reply, "tool" calls answered through the session's responseCallback, "end" when the server
     * closes the talk.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        when (type) {
            0 -> {
                val session = target as VoiceSession
                // A frame that is not valid JSON is dropped without notice. A frame with no type
                // field yields an empty string, which matches no branch.
                val event = runCatching { JSONObject(text) }.getOrNull() ?: return
                // For transcript events, a missing final flag counts as final, and any role other
                // than user is shown as the other speaker.
                when (event.optString("type")) {
                    "ready" -> {
                        // connected is set and the queue is copied and cleared under the same
                        // monitor that sendMessage holds while it checks connected. So each
                        // message either is already in the list being copied or goes straight to
                        // the socket, and none is left behind in pendingMessages.
                        val queued = synchronized(session.pendingMessages) {
                            session.connected = true
                            ArrayList(session.pendingMessages).also { session.pendingMessages.clear() }
                        }
                        // The copied messages are sent after the lock is released, so socket
                        // writes do not hold up sendMessage callers.
                        for (message in queued) webSocket.send(message)
                        session.mainHandler.post(HandlerTask(session, 1))
                    }
                    "transcript" -> session.mainHandler.post(
                        DeliverTranscript(session, event.optBoolean("final", true), event.optString("text"), event.optString("role") == "user"),
                    )
                    "thinking" -> session.mainHandler.post { session.thinking = true }
                    "done" -> session.mainHandler.post(HandlerTask(session, 3))
                    "tool" -> {
                        val id = event.optString("id")
                        // Without a responseCallback, a tool call is dropped and no tool_result is
                        // ever sent for its id.
                        val handler = session.responseCallback ?: return
                        // The callback runs on the main thread. It gets the tool name, its args
                        // (an empty object when absent) and a reply function. That function sends
                        // a tool_result echoing the call's id with the given result and respond
                        // flag.
                        session.mainHandler.post {
                            handler(event.optString("name"), event.optJSONObject("args") ?: JSONObject()) { result, respond ->
                                session.sendMessage(JSONObject().put("type", "tool_result").put("id", id).put("result", result).put("respond", respond))
                            }
                        }
                    }
                    "end" -> session.mainHandler.post {
                        // Arms the session's end timer. updateStatus, run by the watchdog every
                        // 250 ms, ends the session and calls LiraCallManager.stop once playback
                        // has finished and more than 4 s have passed, or at once if forceStop is
                        // set. While audio still plays, it does so after 15 s.
                        session.timeoutStart = System.currentTimeMillis()
                        session.timeoutAction = { LiraCallManager.stop() }
                    }
                }
            }
            else -> {}
        }
    }

    /** The voice server's speech: 24 kHz PCM for the playback pump. */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        // Each binary frame is queued whole as a byte array, and pumpPlayback takes frames off in
        // arrival order.
        if (type == 0) (target as VoiceSession).audioQueue.add(bytes.toByteArray())
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (type == 0) {
            val session = target as VoiceSession
            // ended is set by endSession, so a failure after the user ended the talk is not
            // reported. Otherwise the error text is passed on, with failure used when the
            // throwable has no message.
            if (!session.ended) session.mainHandler.post(AudioSetupTask(session, t.message ?: "failure", 1))
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        when (type) {
            0 -> {
                // Answering with the normal closure code 1000 completes the close handshake the
                // server began.
                webSocket.close(1000, null)
                val session = target as VoiceSession
                // The server's close reason is reported the same way as a failure, unless
                // endSession already marked the session ended.
                if (!session.ended) {
                    session.mainHandler.post(AudioSetupTask(session, reason, 1))
                }
            }

            else -> {}
        }
    }

    /**
     * Both icons are built lazily and kept in these static fields for the life of the process. The
     * fields are not locked, so concurrent first calls may each build an icon, and the last write
     * is kept.
     */
    companion object {
        @JvmField
        var callEndIcon: ImageVector? = null
        @JvmField
        var micNoneIcon: ImageVector? = null

        /**
         * Returns the cached icon when there is one. Otherwise it traces one black-filled path on
         * a 24 by 24 viewport sized 24 dp, stores the result and returns it.
         */
        fun getCallEndIcon(): ImageVector {
            val i = callEndIcon
            if (i != null) {
                return i
            }
            val builder = ImageVector.Builder("Filled.CallEnd", 24.dp, 24.dp, 24f, 24f)
            val solidColor = SolidColor(Color.Black)
            val pathBuilder = PathBuilder().moveTo(12.0f, 9.0f)
            pathBuilder.curveToRelative(-1.6f, 0.0f, -3.15f, 0.25f, -4.6f, 0.72f)
            pathBuilder.verticalLineToRelative(3.1f)
            pathBuilder.curveToRelative(0.0f, 0.39f, -0.23f, 0.74f, -0.56f, 0.9f)
            pathBuilder.curveToRelative(-0.98f, 0.49f, -1.87f, 1.12f, -2.66f, 1.85f)
            pathBuilder.curveToRelative(-0.18f, 0.18f, -0.43f, 0.28f, -0.7f, 0.28f)
            pathBuilder.curveToRelative(-0.28f, 0.0f, -0.53f, -0.11f, -0.71f, -0.29f)
            pathBuilder.lineTo(0.29f, 13.08f)
            pathBuilder.curveToRelative(-0.18f, -0.17f, -0.29f, -0.42f, -0.29f, -0.7f)
            pathBuilder.curveToRelative(0.0f, -0.28f, 0.11f, -0.53f, 0.29f, -0.71f)
            pathBuilder.curveTo(3.34f, 8.78f, 7.46f, 7.0f, 12.0f, 7.0f)
            pathBuilder.reflectiveCurveToRelative(8.66f, 1.78f, 11.71f, 4.67f)
            pathBuilder.curveToRelative(0.18f, 0.18f, 0.29f, 0.43f, 0.29f, 0.71f)
            pathBuilder.curveToRelative(0.0f, 0.28f, -0.11f, 0.53f, -0.29f, 0.71f)
            pathBuilder.lineToRelative(-2.48f, 2.48f)
            pathBuilder.curveToRelative(-0.18f, 0.18f, -0.43f, 0.29f, -0.71f, 0.29f)
            pathBuilder.curveToRelative(-0.27f, 0.0f, -0.52f, -0.11f, -0.7f, -0.28f)
            pathBuilder.curveToRelative(-0.79f, -0.74f, -1.69f, -1.36f, -2.67f, -1.85f)
            pathBuilder.curveToRelative(-0.33f, -0.16f, -0.56f, -0.5f, -0.56f, -0.9f)
            pathBuilder.verticalLineToRelative(-3.1f)
            pathBuilder.curveTo(15.15f, 9.25f, 13.6f, 9.0f, 12.0f, 9.0f)
            pathBuilder.close()
            builder.addPath(pathBuilder.nodes, fill = solidColor)
            val imageVector = builder.build()
            callEndIcon = imageVector
            return imageVector
        }

        /**
         * Reads values[index] as a float and accepts only 0 to 1 inclusive. For example, 0.4
         * passes, 1.2 throws IllegalArgumentException, and text that is not a number throws
         * NumberFormatException from toFloat.
         */
        fun parseControlPoint(index: Int, values: Array<String>): Float {
            val floatValue = values[index].toFloat()
            if (floatValue < 0.0f || floatValue > 1.0f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $floatValue")
            }
            return floatValue
        }

        /**
         * Uses the same caching as getCallEndIcon. Here the outline is three subpaths, each begun
         * by a moveTo, all added as one black-filled path.
         */
        fun getMicNoneIcon(): ImageVector {
            val i = micNoneIcon
            if (i != null) {
                return i
            }
            val builder = ImageVector.Builder("Outlined.MicNone", 24.dp, 24.dp, 24f, 24f)
            val solidColor = SolidColor(Color.Black)
            val pathBuilder = PathBuilder().moveTo(12.0f, 14.0f)
            pathBuilder.curveToRelative(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f)
            pathBuilder.lineTo(15.0f, 5.0f)
            pathBuilder.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
            pathBuilder.reflectiveCurveTo(9.0f, 3.34f, 9.0f, 5.0f)
            pathBuilder.verticalLineToRelative(6.0f)
            pathBuilder.curveToRelative(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
            pathBuilder.close()
            pathBuilder.moveTo(11.0f, 5.0f)
            pathBuilder.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
            pathBuilder.reflectiveCurveToRelative(1.0f, 0.45f, 1.0f, 1.0f)
            pathBuilder.verticalLineToRelative(6.0f)
            pathBuilder.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
            pathBuilder.reflectiveCurveToRelative(-1.0f, -0.45f, -1.0f, -1.0f)
            pathBuilder.lineTo(11.0f, 5.0f).close().moveTo(17.0f, 11.0f)
            pathBuilder.curveToRelative(0.0f, 2.76f, -2.24f, 5.0f, -5.0f, 5.0f)
            pathBuilder.reflectiveCurveToRelative(-5.0f, -2.24f, -5.0f, -5.0f)
            pathBuilder.lineTo(5.0f, 11.0f)
            pathBuilder.curveToRelative(0.0f, 3.53f, 2.61f, 6.43f, 6.0f, 6.92f)
            pathBuilder.lineTo(11.0f, 21.0f).horizontalLineToRelative(2.0f).verticalLineToRelative(-3.08f)
            pathBuilder.curveToRelative(3.39f, -0.49f, 6.0f, -3.39f, 6.0f, -6.92f)
            pathBuilder.horizontalLineToRelative(-2.0f)
            pathBuilder.close()
            builder.addPath(pathBuilder.nodes, fill = solidColor)
            val imageVector = builder.build()
            micNoneIcon = imageVector
            return imageVector
        }

        /**
         * Matches only the exact prefix name( together with a closing parenthesis at the end,
         * without checking what lies between. For example, path(M0,0) is a call of path, while
         * path or Path(x) are not.
         */
        fun isFunctionCall(value: String, fnName: String): Boolean {
            return value.startsWith("$fnName(") && value.endsWith(")")
        }

        // Returns the attribute's value when it resolves to a decimal integer, else the default.
        fun resolveIntAttr(context: Context, attrResId: Int, defaultValue: Int): Int {
            // takeIf leaves null when the theme lacks the attribute. Because references are
            // followed, an attribute that points at an integer resource also counts.
            val typedValue = TypedValue().takeIf { context.theme.resolveAttribute(attrResId, it, true) }
            // Only TYPE_INT_DEC is accepted, so a hex integer, a boolean or a dimension falls back
            // to defaultValue.
            return if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC) {
                typedValue.data
            } else {
                defaultValue
            }
        }

        /**
         * Gets its result in stages. An absent attribute gives default, and any value type other
         * than a string throws. A string that is neither cubic-bezier(...) nor path(...) is loaded
         * as an interpolator resource, and the two call forms are parsed here.
         */
        fun resolveMotionEasing(
            context: Context,
            attrResId: Int,
            default: TimeInterpolator,
        ): TimeInterpolator {
            val typedValue = TypedValue()
            if (!context.theme.resolveAttribute(attrResId, typedValue, true)) {
                return default
            }
            // Because references are resolved, an @interpolator resource
            // also arrives as a string, holding its file path.
            if (typedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            val easingStr = typedValue.string.toString()
            if (!isFunctionCall(easingStr, "cubic-bezier") && !isFunctionCall(easingStr, "path")) {
                // In this case the string is the resource's file path, so the interpolator is
                // loaded by typedValue.resourceId rather than from the text.
                return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
            }
            if (isFunctionCall(easingStr, "cubic-bezier")) {
                // 13 is the length of cubic-bezier(, so cubic-bezier(0.2,0,0,1) leaves 0.2,0,0,1.
                // That splits into the four control values x1, y1, x2, y2 given to
                // PathInterpolator in that order.
                val values =
                    Pattern.compile(",").split(easingStr.substring(13, easingStr.length - 1))
                // Too few or too many comma-separated values are rejected before any value is
                // parsed.
                if (values.size != 4) {
                    throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + values.size)
                }
                return PathInterpolator(
                    parseControlPoint(0, values),
                    parseControlPoint(1, values),
                    parseControlPoint(2, values),
                    parseControlPoint(3, values)
                )
            }
            if (!isFunctionCall(easingStr, "path")) {
                throw IllegalArgumentException("Invalid motion easing type: $easingStr")
            }
            // 5 is the length of path(, so path(M0,0 L1,1) leaves the SVG path data M0,0 L1,1.
            val pathStr = easingStr.substring(5, easingStr.length - 1)
            val path = Path()
            val nodes = PathParser.createNodesFromPathData(pathStr)
            // A failure while turning the parsed nodes into a Path is rethrown with the offending
            // path text attached.
            try {
                PathParser.PathDataNode.nodesToPath(nodes, path)
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $pathStr", e)
            }
            return PathInterpolator(path)
        }
    }
}
