package app.lira

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.ui.LocalizedStrings
import app.ui2.LocalAppTheme

/** The attachments of the chat's next message (LiraManager.pendingActions, at most four). */
object AttachmentSheet {
    /** The picked attachments as previews. */
    @Composable
    @JvmStatic
    fun Previews() {
        Row(Modifier.testTag("lira.attachments")) {
            for (attachment in LiraManager.pendingActionList()) {
                AttachmentItem(attachment.toAttachment(), true)
            }
        }
    }

    /** The picked attachments by name, each with a button that takes it off the message. */
    @Composable
    @JvmStatic
    fun Picked() {
        val palette = LocalAppTheme.current
        Column {
            for (attachment in LiraManager.pendingActionList()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(attachment.name, Modifier.weight(1f), color = palette.ink)
                    IconButton({ LiraManager.pendingActions.value = LiraManager.pendingActions.value.filter { it !== attachment } }) {
                        Icon(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Убрать"))
                    }
                }
            }
        }
    }
}
