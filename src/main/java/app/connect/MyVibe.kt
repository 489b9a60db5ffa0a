package app.connect

import app.ui3.VibeManifest

/**
 * With a null manifest, displayName falls back to the id.
 */
data class MyVibe(
    val id: String,
    val manifest: VibeManifest?,
    val familyCategory: String?,
) {
    /** The manifest's name when present, else the id. */
    val displayName: String
        get() = manifest?.name ?: id
}
