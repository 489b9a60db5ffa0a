/*
 * Provides shared dialog pieces and small list helpers: a title row, a bottom sheet built from a
 * manifest's localized help, an index-order check, and a list comparison that ignores case and
 * punctuation. The composables take their colors from LocalAppTheme.current and their typeface
 * from LocalFontFamily.current.
 */
package app.ui

import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui3.VibeManifest
import app.family.FamilyScreenContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

object DialogComponents {
    @Composable
    fun titleAndSubtitle(title: String, subtitle: String) {
        val appTheme = LocalAppTheme.current
        // Places title and subtitle side by side, top-aligned and 8dp apart. The title is 17sp
        // semibold in the accent color with 18dp side padding, and the subtitle is 15sp medium in
        // the ink color.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 18.dp),
                color = appTheme.accent,
                style = TextStyle.Default.copy(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            )
            Text(
                text = subtitle,
                color = appTheme.ink,
                style = TextStyle.Default.copy(fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun dialogWithTitle(manifest: VibeManifest, subtitle: String, onDismiss: () -> Unit) {
        val appTheme = LocalAppTheme.current
        val localized = manifest.localized()
        val help = localized.help
        // Uses help.about when it is present and non-empty; a null help, null about or empty about
        // all fall back to the localized description.
        val aboutText = help?.about?.takeIf { it.isNotEmpty() } ?: localized.description
        // The sheet's dismiss request and the content's dismiss action share the same onDismiss.
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            containerColor = appTheme.background
        ) {
            FamilyScreenContent(aboutText, appTheme, help, localized, subtitle, onDismiss)
        }
    }

    fun checkToIndex(fromIndex: Int, toIndex: Int) {
        // Equal indices pass; only a fromIndex greater than toIndex throws.
        if (fromIndex > toIndex) {
            throw IndexOutOfBoundsException("toIndex ($fromIndex) is greater than size ($toIndex).")
        }
    }

    // True when every item of b equals the item at the same index of a, ignoring case and non-alphanumeric characters.
    fun sameNormalizedItems(a: List<String>, b: List<String>): Boolean {
        // A longer b fails at once, which also keeps a[i] in range. An empty b yields true, and
        // any extra items at the end of a are ignored.
        if (b.size > a.size) return false
        return b.indices.all { i ->
            stripToAlphanumeric(a[i]) == stripToAlphanumeric(b[i])
        }
    }

    fun stripToAlphanumeric(w: String): String {
        // lowercase() uses the invariant locale, and isLetterOrDigit keeps Unicode letters and
        // digits, so "Hello, World 2!" becomes "helloworld2".
        return w.lowercase().filter { it.isLetterOrDigit() }
    }
}
