package app.family.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui3.BrainClient
import app.ui3.ShareSheet
import app.ui3.VibeManifest

/**
 * Variant 1 shares a link; every other variant stores the picked brain level and saves it. Input must be a
 * non-null String, or the cast throws.
 */
class ActivityEditorActionListener (
    val context: Context,
    val manifest: VibeManifest,
    val state: MutableState<Any?>, val variant: Int
) : (Any?) -> Any {
    override fun invoke (input: Any?): Any {
        when (variant) {
            0 -> {
                val s = input as String;
                state.value = s;
                BrainClient.saveLevel (context, manifest.id, s,)
            }
            1 -> {
                val name = manifest.name; val s = input as String
                // Keep an existing result and only point it at the new link.
                val value = state.value as DraftResult?
                state.value = if (value != null) value.copy (visibility = "link", url = s) else DraftResult ("link", s, name)
                ShareSheet.shareLink (context, name, s)
            }
            else -> { val s = input as String
                state.value = s;
                BrainClient.saveLevel (context, manifest.id, s,)
        } }
        // Always returns Unit, whatever the variant.
        return Unit
    }
}
