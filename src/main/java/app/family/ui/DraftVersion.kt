package app.family.ui

import app.ui3.VibeManifest

/**
 * One version of a draft: [number] counts from 1, [previous] is the version it was refined from,
 * [marks] the marks that asked for it. [status] is "building" while the server builds it, then
 * "ready" or "failed". [source] is the page (index.html), [revision] counts its edits.
 */
data class DraftVersion(
    val id: String,
    val number: Int,
    val status: String,
    val previous: Int?,
    val marks: List<Mark>,
    val manifestJson: String?,
    val source: String?,
    val revision: Int,
    val level: String?,
    val size: String?,
    val brainMode: String?,
    val brainStyle: String?,
    val error: String?,
) {
    fun manifest(): VibeManifest? = manifestJson?.let { VibeManifest.parse(it) }

    fun isReady(): Boolean = status == "ready"

    fun isGenerating(): Boolean = status == "building"
}
