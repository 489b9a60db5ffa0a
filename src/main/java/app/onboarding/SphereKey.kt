package app.onboarding

import androidx.compose.runtime.MutableState

/** A sphere picked on the home sphere list: its [id]. */
data class SphereKey(val id: String) {
    companion object {
        /** The back-stack entry of the sphere page (ActionDispatcher's back step checks for it). */
        @JvmField val key: Any = "sphere"
    }
}

/** What a sphere pick reports to its screen once the pick is stored. */
object SphereChosen

/** Stores [key] as the [selected] sphere; the [other] pick is dropped when it was the same sphere. */
fun selectSphere(selected: MutableState<SphereKey?>, other: MutableState<SphereKey?>, key: SphereKey) {
    selected.value = key
    if (other.value == key) other.value = null
}
