/*
 * A callback that writes into state according to kind. Kind 0 merges a Listing into a DraftResult,
 * and any other kind stores the family category of the vibe whose id matches the manifest.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.connect.MyVibe
import app.studio.Listing
import app.ui3.VibeManifest

class ValueUpdater(val manifest: VibeManifest, val state: MutableState<Any?>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val s = value as Listing
                val d = state.value as DraftResult? ?: DraftResult(null, null, manifest.name)
                // A private listing's url is set to null.
                state.value = d.copy(visibility = s.visibility, url = if (s.visibility == "private") null else s.url)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                state.value = (value as List<MyVibe>).find { it.id == manifest.id }?.familyCategory
            }
        }
    }
}
