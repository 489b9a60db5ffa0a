package app.call

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Тело корутины: вызывает geocodeAddress с последним флагом true.
 */
internal suspend fun callSyncCoroutine(
    context: Context,
    callsState: MutableState<CallAttempts?>,
    currentCallIndexState: MutableState<Int>,
    loadingState: MutableState<Boolean>,
    callPhaseState: MutableState<CallPhase>,
    currentTranscriptState: MutableState<String?>,
) {
    // Forwards every state unchanged and passes true as the final flag.
    geocodeAddress(context, callsState, currentCallIndexState, loadingState, callPhaseState, currentTranscriptState, true)
}
