/*
 * Cross-fades between content states in Jetpack Compose, and parses HTTP status lines. crossfade
 * wraps a Boolean in a Transition and hands it to animatedContent. animatedContent keeps a list of
 * the states on screen plus one cached composable per state, and fades each one in or out against
 * the transition's target. parseStatusLine stands apart from the animation code: it turns a status
 * line string into an okhttp StatusLine or throws ProtocolException.
 */
package app.ui

import androidx.collection.mutableScatterMapOf
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import okhttp3.Protocol
import okhttp3.internal.http.StatusLine
import java.net.ProtocolException

object ComposeAnimations {
    @Composable
    fun crossfade(targetState: Boolean, modifier: Modifier, animationSpec: FiniteAnimationSpec<Float>, label: String, content: @Composable (Boolean) -> Unit) {
        // The given modifier and label are not used; the default ones are.
        val transition = updateTransition(targetState, "Crossfade")
        // updateTransition keeps one Transition across recompositions and moves its target when
        // targetState changes, which is what animatedContent reacts to.
        animatedContent(transition, Modifier, animationSpec, null, content)
    }

    @Composable
    fun <S> animatedContent(transition: Transition<S>, modifier: Modifier, transitionSpec: FiniteAnimationSpec<Float>, callback: ((S) -> Any?)?, content: @Composable (S) -> Unit) {
        // Lists the states currently shown, oldest first. It is a snapshot list, so changing it
        // triggers recomposition, and it starts with only the state present on first composition.
        val keys = remember { mutableStateListOf<S>().apply { add(transition.currentState) } }
        val contentMap = remember { mutableScatterMapOf<S, @Composable () -> Unit>() }
        // Once the transition has settled, states that faded out are dropped and the cache is
        // cleared, so only the target remains; for example, keys [false, true] with target true
        // becomes [true].
        if (transition.currentState == transition.targetState) {
            if (keys.size != 1 || keys[0] != transition.targetState) {
                keys.removeAll { it != transition.targetState }
                contentMap.clear()
            }
        }
        // Rebuilds when the target has no cached lambda, either because it is a new target or
        // because the cache was just cleared above.
        if (!contentMap.contains(transition.targetState)) {
            val index = keys.indexOfFirst { it == transition.targetState }
            if (index == -1) {
                keys.add(transition.targetState)
            } else {
                // An equal state is already listed; storing the target's own instance means
                // content(state) receives the latest object.
                keys[index] = transition.targetState
            }
            // Every lambda is recreated, each animating alpha to 1 when its own state is the
            // target and to 0 otherwise; going from false to true, false fades 1 to 0 while true
            // fades 0 to 1.
            contentMap.clear()
            for (state in keys) {
                contentMap[state] = {
                    val alpha by transition.animateFloat(transitionSpec = { transitionSpec }) { if (it == state) 1f else 0f }
                    Box(Modifier.graphicsLayer { this.alpha = alpha }) {
                        content(state)
                    }
                }
            }
        }

        Box(modifier) {
            for (state in keys) {
                // key(state) ties each composition to its state value, so adding or removing a
                // state leaves the others' remembered animation and content in place.
                key(state) {
                    contentMap[state]?.invoke()
                }
            }
        }
    }

    @Throws(ProtocolException::class)
    fun parseStatusLine(statusLine: String): StatusLine {
        val codeStart: Int
        val protocol: Protocol

        // In "HTTP/1.1 200 OK", index 7 holds the minor version digit and index 8 must be a space,
        // so the code starts at index 9.
        if (statusLine.startsWith("HTTP/1.")) {
            if (statusLine.length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            // Char minus Char yields an Int; any character other than 0 or 1 reaches the else
            // branch and throws.
            val httpMinorVersion = statusLine[7] - '0'
            codeStart = 9
            protocol = when (httpMinorVersion) {
                0 -> Protocol.HTTP_1_0
                1 -> Protocol.HTTP_1_1
                else -> throw ProtocolException("Unexpected status line: $statusLine")
            }
        } else if (statusLine.startsWith("ICY ")) {
            // ICY responses are treated as HTTP/1.0, with the code starting right after the
            // four-character prefix.
            protocol = Protocol.HTTP_1_0
            codeStart = 4
        } else {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        // Three characters for the code must follow the prefix.
        if (statusLine.length < codeStart + 3) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        val code = try {
            statusLine.substring(codeStart, codeStart + 3).toInt()
        } catch (e: NumberFormatException) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        // A line that ends right after the code, such as "HTTP/1.1 200", gets an empty message.
        // Otherwise a space must separate the code from the message, which is everything after
        // that space, e.g. "OK".
        val message = if (statusLine.length <= codeStart + 3) {
            ""
        } else if (statusLine[codeStart + 3] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        } else {
            statusLine.substring(codeStart + 4)
        }

        return StatusLine(protocol, code, message)
    }
}
