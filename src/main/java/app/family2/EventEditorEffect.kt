/*
 * Runs one of three behaviours chosen by `mode`. Mode 0, which the second constructor always sets,
 * handles a `Result`: success calls the callback with `enabled` and asks `TeamRepository` to fetch
 * teams, and failure stores the message. Mode 1 is a disposable-effect body. It either returns
 * `LiveDisposable(1)` or switches the activity window to resize for the soft keyboard and restores
 * the previous input mode on dispose. Any other mode fills in tab semantics on a
 * `SemanticsPropertyReceiver`.
 */
package app.family2

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import app.connect.TeamRepository
import app.lira.LiveDisposable
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui2.AppMode

class EventEditorEffect : (Any?) -> Any? {
    /**
     * The primary constructor takes `mode` from the caller, so values other than 0 and 1 all reach
     * the semantics branch.
     */
    val mode: Int
    val enabled: Boolean
    val context: Any?
    val state: Any?

    constructor(mode: Int, context: Any?, state: Any?, enabled: Boolean) {
        this.mode = mode
        this.enabled = enabled
        this.context = context
        this.state = state
    }

    constructor(callback: (Any?) -> Any?, enabled: Boolean, errorState: MutableState<Any?>) {
        mode = 0
        context = callback
        this.enabled = enabled
        state = errorState
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val callback = context as (Any?) -> Any?
                val errorState = state as MutableState<Any?>
                val result = p1 as Result<*>
                result.onSuccess {
                    callback(enabled)
                    // The teams fetch starts only after the callback has run, and only on success.
                    TeamRepository.fetchTeams(null)
                }
                result.onFailure { errorState.value = it.message }
                return Unit
            }
            1 -> {
                val ctx = context as Context
                val keyboardState = state as MutableState<Any?>
                // `keyboardState` must hold a `Boolean` for this cast. The window is left alone
                // only when `enabled` is true and that value is false.
                return if (enabled && !(keyboardState.value as Boolean)) {
                    LiveDisposable(1)
                } else {
                    // A context that is not an `Activity` has no window. In that case no mode is
                    // changed and `dispose` does nothing.
                    val activity = if (ctx is Activity) ctx else null
                    val window = activity?.window
                    // Remember the current soft-input mode so it can be restored on dispose.
                    var previousMode: Int? = null
                    if (window != null) {
                        val attributes = window.attributes
                        if (attributes != null) {
                            previousMode = attributes.softInputMode
                        }
                    }
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    // `dispose` restores the saved mode only when one was read, so a window
                    // without attributes keeps adjust-resize.
                    object : DisposableEffectResult { override fun dispose() { if (previousMode != null) window?.setSoftInputMode(previousMode) } }
                }
            }
            else -> {
                val labels = context as Map<*, *>
                val appMode = state as AppMode
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.role = Role.Tab
                receiver.selected = enabled
                // A label from the map wins. If there is none, `Lira` falls back to the onboarding
                // display name and every other mode to its localized enum name.
                var label = labels[appMode] as String?
                if (label == null) {
                    label = if (appMode == AppMode.Lira) {
                        OnboardingStore.current().displayName
                    } else {
                        LocalizedStrings.getLocalizedString(appMode.name)
                    }
                }
                receiver.contentDescription = label
                return Unit
            }
        }
    }
}
