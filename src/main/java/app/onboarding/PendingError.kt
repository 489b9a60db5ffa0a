package app.onboarding

import androidx.compose.runtime.MutableState

/**
 * Leaving the sphere page (ActionDispatcher's back step) drops what that page left pending: its
 * [error] and the household default it was editing.
 */
fun dispatchPendingError(error: MutableState<String?>, householdDefault: MutableState<String?>) {
    error.value = null
    householdDefault.value = null
}
