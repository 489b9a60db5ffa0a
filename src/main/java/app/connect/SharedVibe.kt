/*
 * Immutable record of a shared vibe with its sharer, status, optional manifest, draft and
 * category, and two edit flags; resolveVibeId prefers the manifest name over vibeId.
 */
package app.connect

import app.invite.Person
import app.ui3.VibeManifest

data class SharedVibe(
    val id: String,
    val vibeId: String,
    val status: String,
    val note: String?,
    val sharedBy: Person,
    val mine: Boolean,
    val manifest: VibeManifest?,
    val draftId: String?,
    val category: String?,
    val canEdit: Boolean,
    val editable: Boolean,
) {
    // Имя из манифеста, если оно есть, иначе [vibeId].
    val resolveVibeId: String
        get() = manifest?.name ?: vibeId
}
