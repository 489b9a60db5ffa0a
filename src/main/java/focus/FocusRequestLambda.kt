/*
 * Moves focus into or out of an Android view hosted in Compose, chosen by mode. Mode 0 hands focus
 * to the hosted view through f_2.z unless it already holds it, and sets state.b when that call
 * returns false. Any other mode acts only while the hosted view holds focus. It searches for the
 * next focusable view from host.focusAnchor or the focused rectangle. A target inside the hosted
 * view takes focus and sets state.b; otherwise the owner view takes focus, and an
 * IllegalStateException is thrown if it refuses.
 */
package focus

import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.node.requireView
import androidx.compose.ui.platform.AndroidComposeView
import app.focus.a_2
import app.focus.f_2

class FocusRequestLambda(
    private val host: AccessTarget,
    private val mode: Int,
) : Function1<a_2, Unit> {

    override fun invoke(state: a_2) {
        when (mode) {
            0 -> {
                // Hand focus to the hosted view unless it already holds it.
                val view = AccessRequest.hostView(host)
                if (view.isFocused || view.hasFocus()) return

                val focusManager = (host.requireOwner() as AndroidComposeView).focusOwner
                val ownerView = host.requireView()

                val moved = f_2.z(
                    view,
                    f_2.D(state.a),
                    AccessRequest.focusedRect(focusManager, ownerView, view)
                )
                if (!moved) {
                    state.b = true
                }
            }
            else -> {
                val view = AccessRequest.hostView(host)
                // There is nothing to move out of when neither the view nor any descendant holds
                // focus.
                if (!view.hasFocus()) return

                val focusManager = (host.requireOwner() as AndroidComposeView).focusOwner
                val ownerView = host.requireView()
                // A view that is not a ViewGroup has no children to search, so focus returns
                // straight to the owner view.
                if (view !is ViewGroup) {
                    if (!ownerView.requestFocus()) {
                        throw IllegalStateException("host view did not take focus")
                    }
                } else {
                    val searchRect = AccessRequest.focusedRect(focusManager, ownerView, view)
                    val dir = f_2.D(state.a) ?: View.FOCUS_DOWN
                    val finder = FocusFinder.getInstance()
                    val anchor = host.focusAnchor
                    // Search from the focused view when known, else from its rectangle.
                    val target = if (anchor != null) {
                        finder.findNextFocus(ownerView as ViewGroup, anchor, dir)
                    } else {
                        finder.findNextFocusFromRect(ownerView as ViewGroup, searchRect, dir)
                    }
                    // A null target and a target outside the hosted view both end with focus given
                    // to the owner view.
                    if (target != null && AccessRequest.contains(view, target)) {
                        // The next target lies inside the hosted view: keep focus there.
                        target.requestFocus(dir, searchRect)
                        state.b = true
                    } else if (!ownerView.requestFocus()) {
                        throw IllegalStateException("host view did not take focus")
                    }
                }
            }
        }
    }
}
