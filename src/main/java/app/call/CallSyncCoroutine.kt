/*
 * Passes its context and all five states, unchanged and in the same order, to geocodeAddress with
 * the last argument fixed to true. A coroutine that launches it therefore supplies only the
 * context and the states.
 */
package app.call

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Тело корутины: вызывает geocodeAddress с последним флагом true.
 */
internal suspend fun callSyncCoroutine(
    context: Context,
    callsState: MutableState<String>,
    currentCallIndexState: MutableState<Boolean>,
    loadingState: MutableState<String?>,
    callPhaseState: MutableState<Pair<Double, Double>?>,
    currentTranscriptState: MutableState<RidePlace?>,
) {
    geocodeAddress(context, callsState, currentCallIndexState, loadingState, callPhaseState, currentTranscriptState, true)
}
