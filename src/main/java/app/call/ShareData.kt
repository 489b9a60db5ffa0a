package app.call

import androidx.compose.runtime.MutableState

/**
 * Loads the linked providers into [linkedState].
 */
internal suspend fun shareData(linkedState: MutableState<Map<String, String>>) { fetchLinkedProviders(linkedState) }
