package app.ui3

import android.content.Context
import android.widget.Toast
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Help
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui2.Dimens

/** What the vibe sheet shares with others: its spacing and the share-link action. */
object ShareSheet {
    /** The sheet's spacing in dp (a plain float, as the Java layouts read it). */
    @JvmField
    val spacing: Float = Dimens.large.value

    fun shareLink(ctx: Context, name: String, url: String) {
        // Any exception from the share call is caught and shown as a toast instead of propagating.
        val result = runCatching {
            VibeBridgeUtils.shareText(ctx, "$name — в Tempo Hub", url)
        }
        if (result.exceptionOrNull() != null) {
            Toast.makeText(ctx, "Нечем поделиться на этом телефоне", Toast.LENGTH_SHORT).show()
        }
    }
}

fun iconMap(name: String): ImageVector? = when (name) {
    "search" -> Icons.Outlined.Search
    "help" -> Icons.AutoMirrored.Outlined.Help
    "plus" -> Icons.Outlined.Add
    "refresh" -> Icons.Outlined.Refresh
    "settings" -> Icons.Outlined.Settings
    else -> null
}
