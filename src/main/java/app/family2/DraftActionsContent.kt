package app.family2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.sheets.SheetAction
import app.ui.LocalizedStrings

/**
 * Draft action buttons: an optional edit button and an open button, both shown only while the
 * draft status is "on".
 */
class DraftActionsContent(private val enabled: Boolean, private val navigator: Function1<*, *>, private val onClick: () -> Unit, private val draftState: MutableState<Any?>, private val routeState: MutableState<Any?>) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val hash = p1 as Composer
        if (((p2 as Number).toInt() and 3) == 2 && hash.skipping) {
            hash.skipToGroupEnd()
        } else {
            val holderVal = draftState
            val tokenKind = (holderVal.value as JsonObject).optString("draft_id")
            // This group always opens and closes. The group structure therefore stays the same
            // whether or not the edit button is shown.
            hash.startReplaceableGroup(1012756798)
            val cachedReadTwo = enabled
            val emptyMarker = Composer.Empty
            // Edit button: only for an active draft of someone else that is editable
            if (cachedReadTwo && (holderVal.value as JsonObject).getString("status", "") == "on") {
                val draft = holderVal.value as JsonObject
                var mine = false
                try {
                    mine = draft.getBoolean("mine")
                } catch (e: Exception) {
                }
                if (!mine) {
                    val draftForEdit = holderVal.value as JsonObject
                    var editable = false
                    try {
                        editable = draftForEdit.getBoolean("editable")
                    } catch (e: Exception) {
                    }
                    // A null draft_id hides the edit button, since the action is built from it.
                    if (editable && tokenKind != null) {
                        val futureRemoteVal = LocalizedStrings.getLocalizedString("Править")
                        hash.startReplaceableGroup(1012762068)
                        // Rebuilt when the draft id, navigator or onClick changes. draftState is
                        // captured but not keyed.
                        val firstCachedReadFour = hash.changed(tokenKind) or hash.changed(navigator)
                        val routeKindBuilt = onClick
                        val ok = firstCachedReadFour or hash.changed(routeKindBuilt)
                        var generationChild = hash.rememberedValue()
                        if (ok || generationChild === emptyMarker) {
                            generationChild = SheetAction(tokenKind, navigator, routeKindBuilt, holderVal, 10)
                            hash.updateRememberedValue(generationChild)
                        }
                        val actionRunner = generationChild as () -> Unit
                        hash.endReplaceableGroup()
                        ComposeWidgets.ActionButton(432, 8, hash, actionRunner, futureRemoteVal, "famb.vibe.edit", false, false)
                    }
                }
            }
            hash.endReplaceableGroup()
            if ((holderVal.value as JsonObject).getString("status", "") == "on") {
                val uiStateBuilt = LocalizedStrings.getLocalizedString("Открыть")
                hash.startReplaceableGroup(1012766542)
                val viewNext = hash.changed(navigator)
                var widgetTwo = hash.rememberedValue()
                if (viewNext || widgetTwo === emptyMarker) {
                    // Keyed only on navigator. The open button ignores enabled, mine and editable.
                    widgetTwo = VibeLookupAction(navigator, holderVal, routeState, 0)
                    hash.updateRememberedValue(widgetTwo)
                }
                val policyMatched = widgetTwo as () -> Unit
                hash.endReplaceableGroup()
                ComposeWidgets.ActionButton(48, 12, hash, policyMatched, uiStateBuilt, null, false, false)
            }
        }
    }
}
