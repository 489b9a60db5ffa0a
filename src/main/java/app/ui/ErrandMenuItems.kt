package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.call.Call
import app.call.StateHolder
import app.call.describeError
import app.call.requestJson
import app.lira.ErrandRegistry
import app.lira.LiraErrandRow
import app.lira.LiraManager
import app.ui2.ColorPalette
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The long-press menu of an errand call row: open the call, or take it off the list (the server
 * dismisses it; an errand still running is cancelled, a finished one is closed).
 */
@Composable
internal fun ColumnScope.ErrandMenuItems(callId: String?, row: LiraErrandRow, palette: ColorPalette, onDismiss: () -> Unit) {
    if (callId == null) return
    val scope = rememberCoroutineScope()
    DropdownMenuItem(
        text = { Text(LocalizedStrings.getLocalizedString("Открыть"), color = palette.ink) },
        modifier = Modifier.testTag("lira.errand.open"),
        onClick = {
            onDismiss()
            StateHolder.setState(Call(callId))
        },
    )
    DropdownMenuItem(
        text = { Text(LocalizedStrings.getLocalizedString("Убрать из дел"), color = palette.bad) },
        modifier = Modifier.testTag("lira.errand.dismiss"),
        onClick = {
            onDismiss()
            scope.launch {
                requestJson("POST", "/api/lira/calls/$callId/dismiss", JSONObject())
                    .onSuccess {
                        // A live row ("live"/"you") was still running: its plan is cancelled too.
                        if (row.tone == "live" || row.tone == "you") LiraManager.cancelPlan(callId) else ErrandRegistry.closeErrand(callId)
                    }
                    .onFailure { LiraManager.setStatus(describeError(it)) }
            }
        },
    )
}
