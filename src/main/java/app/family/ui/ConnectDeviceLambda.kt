/*
 * Serves two roles chosen by kind: describing a sphere item for accessibility, or acting on a
 * microphone permission answer. In the first, the id is resolved to a readable label and written
 * into the semantics with the selected flag. In the second, a denial ends the call attempt with an
 * error, and a grant starts background work for the id.
 */
package app.family.ui

import app.invite.DalnetorSession
import app.invite.BackgroundTask3
import app.invite.BrainCatalog as CallManager
import app.onboarding.OnboardingData
import app.ui.LocalizedStrings
import app.ui.UiComponents
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected

// kind 0 fills the semantics of a sphere item, any other kind handles the microphone permission result
class ConnectDeviceLambda(val kind: Int, val target: String, val enabled: Boolean) : (Any?) -> Any? {
    override fun invoke(o1: Any?): Any? {
        var id = target
        when (kind) {
            0 -> {
                val scope = o1 as SemanticsPropertyReceiver
                val quiz = OnboardingData.helper
                // Onboarding spheres come first; a null helper, a null sphere list or no matching
                // id falls through to the category label.
                val quiz2 = quiz?.spheres?.firstOrNull {it.id == id}
                if (quiz2 != null) {
                    id = LocalizedStrings.pickLocalizedValue(quiz2.name as Map<*, *>)
                    scope.contentDescription = id
                    scope.selected = enabled
                    return Unit
                }
                // If there is no category label either, the raw id itself becomes the description.
                val s = UiComponents.getCategoryLabel(id)
                if (s != null) {
                    id = s
                }
                scope.contentDescription = id
                scope.selected = enabled
            }
            else -> {
                val granted = o1 as Boolean
                // On a denial, the in-progress flag is cleared, a localized error is shown and the
                // status "failed" is reported, in that order.
                if (!granted) {
                    CallManager.setCallInProgress(false)
                    DalnetorSession.showError(LocalizedStrings.getLocalizedString("Нужен доступ к микрофону"))
                    DalnetorSession.onCallStatus("failed")
                } else {
                    CallManager.executor.execute(BackgroundTask3(0, id, enabled))
                }
            }
        }
        return Unit
    }
}
