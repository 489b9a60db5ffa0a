package app.family.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** One brick's identity. namespace = the dalnetor.<ns> call prefix of this brick, or null when it has none. */
data class VibeBrick (val brickId: String, val title: String, val icon: ImageVector, val gives: String,
                         val api: String, val namespace: String?, val want: String?, val applicable: Boolean) {
    override fun toString (): String =
        "VibeBrick(id=$brickId, title=$title, icon=$icon, gives=$gives, api=$api, ns=$namespace, want=$want, applicable=$applicable)"

    companion object { // Reserved names.
                         val reservedWords = setOf ("theme", "insets", "keyboard", "launch", "onLaunch", "close", "vibe", "it", "me")
        /**
         * The leading \b skips prefixes like myvibedo. The name stops at the first non-letter, so
         * dalnetor.cam2 captures cam.
         */
        val dalnetorCallPattern = Regex ("\\bvibedo\\.([A-Za-z]+)") // Matches `dalnetor.<name>` and captures the name.
        /**
         * An accept value must start with image, but capture matches any quoted value, even an
         * empty one.
         */
        val captureAttrPattern = Regex ("accept\\s*=\\s*[\"']image|capture\\s*=\\s*[\"']") // Matches an image `accept` or a `capture` attribute.
    }
}
