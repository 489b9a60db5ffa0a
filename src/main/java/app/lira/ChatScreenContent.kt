/*
 * Builds the body of a bottom sheet in Compose, choosing one of two layouts by the mode field.
 * With mode 0 it shows a header and a scrollable list of chat threads read from LiraManager. With
 * any other mode it shows a header, a notice card and the entries read from VaultStore. The class
 * keeps no state of its own: it reads and writes the two MutableState holders passed in, and what
 * each holds depends on mode. The shared onAction callback is wrapped in CallbackAction and
 * ThreadAction objects in threads mode, while vault mode calls it straight from the close button.
 */
package app.lira

import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.Dimens
import android.text.format.DateUtils
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.home.DispatchTask as ThreadAction
import app.home.UiActionRunner as CallbackAction
import app.onboarding.AppLanguage
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.vault.VaultManager as VaultStore
import app.ui.LocalizedStrings as Localizer
import java.text.SimpleDateFormat
import java.util.Locale

/** Content of the Lira chat-threads sheet (mode 0) and of the vault layer (any other mode). */
@OptIn(ExperimentalFoundationApi::class)
class ChatScreenContent(
    @JvmField val palette: ColorPalette,
    @JvmField val onAction: () -> Unit,
    @JvmField val primaryState: MutableState<Any?>,
    @JvmField val secondaryState: MutableState<Any?>,
    @JvmField val mode: Int
) {

    /**
     * The receiver is the sheet's column. primaryState tells whether the threads are loading;
     * secondaryState holds the thread whose menu is open (mode 0) or the picked access.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The fields are copied into locals once per composition. Any mode other than 0, negative
        // values included, takes the vault branch.
        val mode = this.mode
        // root is the empty Modifier, and every modifier chain below starts from it.
        val root = Modifier
        val primaryState = this.primaryState
        val palette = this.palette
        when (mode) {
            0 -> {
                // edge pads the sides and bottom of the sheet. gap spaces the header from the list
                // and is reused as each row's vertical padding and as the spacing between a row's
                // two columns.
                val edge = 20.dp
                val gap = 12.dp
                Column(
                    root.fillMaxWidth().padding(horizontal = edge).padding(bottom = edge).testTag("lira-threads"),
                    verticalArrangement = Arrangement.spacedBy(gap),
                ) {
                    // Header row: title, "new chat" button and a loading indicator
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Each visible string is fetched through Localizer.getLocalizedString on
                        // every composition, with the source text as its argument.
                        val title = Localizer.getLocalizedString("\u0427\u0430\u0442\u044b")
                        // Style reads share this group key wherever a text style is built.
                        val titleStyle = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em)
                        val titleColor = palette.textPrimary
                        // weight(1f) gives the title all width left over by the button and the
                        // spinner, which pushes both of them to the end of the row.
                        Text(title, Modifier.weight(1f), color = titleColor, style = titleStyle)
                        val newChatLabel = Localizer.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u0447\u0430\u0442")
                        val onAction = this@ChatScreenContent.onAction
                        // remember has no keys here, so the same CallbackAction is reused across
                        // recompositions. It holds the onAction value seen on first composition.
                        val newChatAction = remember { CallbackAction(9, onAction) }
                        // The lambda drops whatever invoke returns and yields Unit, which matches
                        // the () -> Unit shape that onClick expects.
                        val onNewChat = { newChatAction.invoke(); Unit }
                        // The Box only carries the test tag around the icon button.
                        androidx.compose.foundation.layout.Box(root.testTag("lira-thread-new")) {
                            AppComponents.IconButton(Icons.Outlined.Add, newChatLabel, onClick = onNewChat)
                        }
                        // The spinner shows only while loading and the thread list is still empty,
                        // so it disappears once the first thread arrives.
                        if (primaryState.value == true) {
                            // This empty check reads the same threads holder that the list below
                            // iterates.
                            if (LiraManager.threads.value.isEmpty()) {
                                // The spacer is drawn only together with the spinner, so the
                                // button keeps its place when no spinner is shown.
                                Spacer(root.width(8.dp))
                                // The arguments are the size modifier, the indicator color and a
                                // 2.dp stroke width.
                                CircularProgressIndicator(root.size(22.dp), palette.textSecondary, 2.dp)
                            }
                        }
                    }

                    // Scrollable list of threads
                    Column(
                        root.heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // This iterates the list held by LiraManager.threads at this composition.
                        // The selected id is read again for every row.
                        for (thread in LiraManager.threads.value) {
                            val threadId = thread.id
                            val selectedId = LiraManager.currentThreadId()
                            // isOpen stays false whenever currentThreadId() returns null, whatever
                            // threadId holds. No row is marked open without a current thread.
                            val isOpen = selectedId != null && threadId == selectedId
                            // corner sets the row's rounding and is reused later as the size of
                            // the open mark.
                            val corner = 16.dp
                            // The actions are rebuilt whenever the thread changes, so they always
                            // close over the current thread object and secondaryState.
                            val onSelect = remember(thread) { SelectEntryAction(thread, secondaryState, 0) }
                            // A tap runs this action, built with code 8, the thread and onAction.
                            // A long press runs onSelect instead.
                            val onThreadAction = remember(thread) { ThreadAction(8, thread, onAction) }
                            // clip comes before background, so the surface color follows the
                            // rounded corners. combinedClickable comes before padding, so the
                            // whole padded row responds to taps and long presses. Each row gets
                            // its own test tag from its thread id.
                            Row(
                                root.fillMaxWidth().clip(RoundedCornerShape(corner)).background(palette.surface)
                                    .combinedClickable(onLongClick = { onSelect.invoke() }, onClick = { onThreadAction.invoke() })
                                    .padding(horizontal = 14.dp, vertical = gap)
                                    .testTag("lira-thread-" + thread.id),
                                horizontalArrangement = Arrangement.spacedBy(gap),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // weight(1f) lets the text column take the remaining width, while
                                // the trailing time column keeps its natural width.
                                Column(root.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                                    // A null title falls back on legacy. A thread that is not
                                    // legacy gets the same text as the new-chat button label.
                                    var threadTitle = thread.title
                                    if (threadTitle == null) {
                                        if (thread.legacy) {
                                            threadTitle = Localizer.getLocalizedString("\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440")
                                        } else {
                                            threadTitle = Localizer.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u0447\u0430\u0442")
                                        }
                                    }
                                    val nameStyle = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                                    Text(threadTitle, color = palette.textPrimary, overflow = TextOverflow.Ellipsis, maxLines = 1, style = nameStyle)

                                    // Preview line: last message, attachment kind or empty-thread hint
                                    var preview = thread.lastText
                                    // An attachment label is tried only when the last text is
                                    // empty. An attachment equal to "image" picks one label, and
                                    // any other non-null value picks the other.
                                    if (preview.length == 0) {
                                        val attachment = thread.lastAttachment
                                        if (attachment != null) {
                                            if (attachment == "image") {
                                                preview = Localizer.getLocalizedString("\u0424\u043e\u0442\u043e")
                                            } else {
                                                preview = Localizer.getLocalizedString("\u0424\u0430\u0439\u043b")
                                            }
                                        }
                                    }
                                    // Example with an empty last message, no attachment and count 0:
                                    // the hint is shown. With count 3, the preview stays empty.
                                    if (preview.length == 0) {
                                        if (thread.count == 0) {
                                            preview = Localizer.getLocalizedString("\u041f\u043e\u043a\u0430 \u0431\u0435\u0437 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439")
                                        } else {
                                            preview = ""
                                        }
                                    } else if (thread.lastMine) {
                                        // The template with the {0} placeholder applies only to a
                                        // non-empty preview when lastMine is true. An attachment
                                        // label chosen above gets the same prefix.
                                        preview = Localizer.getLocalizedString("\u0412\u044b: {0}", preview)
                                    }
                                    val previewStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                                    // Previews wrap to two lines while titles stay on one, and
                                    // both end in an ellipsis when cut.
                                    Text(preview, color = palette.textSecondary, overflow = TextOverflow.Ellipsis, maxLines = 2, style = previewStyle)
                                }

                                // Trailing column: last activity time and the "open" mark
                                Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    val timestamp = thread.at
                                    val timeText: String
                                    if (timestamp != null) {
                                        val millis: Long = timestamp
                                        val language = AppLanguage.currentLanguage()
                                        val locale = Locale(language)
                                        // days counts whole 24-hour periods, not calendar days.
                                        // For example, 5 days and 23 hours ago gives 518,400,000 /
                                        // 86,400,000 rounded down to 5, so the weekday is shown,
                                        // while exactly 6 days gives 6 and the day-and-month form.
                                        // A timestamp in the future makes days negative, so it
                                        // shows a weekday unless it falls today.
                                        val days = (System.currentTimeMillis() - millis) / 86400000L
                                        // Today's timestamps use the clock time, fewer than 6 elapsed
                                        // days use the weekday, and older ones use day and month.
                                        val pattern = if (DateUtils.isToday(millis)) "HH:mm" else if (days < 6L) "EEE" else "d MMM"
                                        // The Long is boxed and passed to DateFormat.format, which
                                        // reads a Number as milliseconds since the epoch. The
                                        // locale is built from the app language code, so weekday
                                        // and month names follow that language. isToday uses the
                                        // device's default time zone.
                                        timeText = SimpleDateFormat(pattern, locale).format(timestamp)
                                    } else {
                                        // Without a timestamp an empty Text is still placed in the
                                        // trailing column.
                                        timeText = ""
                                    }
                                    val timeStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                                    Text(timeText, color = palette.textSecondary, style = timeStyle)
                                    // The check mark is drawn only in the row whose id matches the
                                    // current thread.
                                    if (isOpen) {
                                        val openedLabel = Localizer.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442")
                                        val accent = palette.accent
                                        // The mark is sized by corner (16.dp) and tinted with the
                                        // accent color.
                                        Icon(Icons.Filled.CheckCircle, openedLabel, root.size(corner), tint = accent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Header row: title, "add access" and close buttons
                Row(root.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The vault header uses the same title style, color and weight layout as the
                    // threads header.
                    val title = Localizer.getLocalizedString("\u0421\u0435\u0439\u0444")
                    val titleStyle = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700), fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em)
                    val titleColor = palette.textPrimary
                    Text(title, Modifier.weight(1f), color = titleColor, style = titleStyle)
                    val addLabel = Localizer.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f")
                    // Both header buttons share Dimens.iconButtonSize, unlike the threads header
                    // button, which uses the default size.
                    val buttonSize = Dimens.iconButtonSize
                    // The add action keeps the primaryState given on first composition: it opens
                    // the form that the holder of that state shows.
                    AppComponents.IconButton(Icons.Outlined.Add, addLabel, buttonSize, onClick = { primaryState.value = true })
                    Spacer(root.width(8.dp))
                    // Close calls onAction directly, without the CallbackAction wrapper used in
                    // threads mode.
                    AppComponents.IconButton(Icons.Outlined.Close, Localizer.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), buttonSize, this@ChatScreenContent.onAction)
                }

                // Notice card explaining how the vault is protected
                Row(
                    root.fillMaxWidth().clip(RoundedCornerShape(Dimens.cardRadius)).background(palette.accent.copy(alpha = 0.1f)).padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The lock icon has a null content description, so accessibility services skip
                    // it and read only the notice text.
                    Icon(Icons.Outlined.Lock, null, root.size(20.dp), tint = palette.accent)
                    val notice = Localizer.getLocalizedString("\u0414\u043e\u0441\u0442\u0443\u043f\u044b \u043a \u0447\u0443\u0436\u0438\u043c \u0441\u0435\u0440\u0432\u0438\u0441\u0430\u043c. \u0417\u0430\u0448\u0438\u0444\u0440\u043e\u0432\u0430\u043d\u044b \u043d\u0430 \u044d\u0442\u043e\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435, \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443 \u0438\u043b\u0438 \u043a\u043e\u0434\u0443. \u041b\u0438\u0440\u0430 \u0438\u0445 \u043d\u0435 \u0432\u0438\u0434\u0438\u0442.")
                    // The notice uses the shared body style converted by createTextStyle, whereas
                    // the headers and rows build their TextStyle inline.
                    val bodyText = AppComponents.body
                    Text(notice, color = palette.textPrimary, style = createTextStyle(bodyText))
                }

                // Empty hint or the list of stored accesses
                if (VaultStore.items.value.isEmpty()) {
                    val emptyHint = Localizer.getLocalizedString("\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e. \u041b\u0438\u0440\u0430 \u043f\u0440\u0438\u0448\u043b\u0451\u0442 \u0437\u0430\u0449\u0438\u0449\u0451\u043d\u043d\u0443\u044e \u0444\u043e\u0440\u043c\u0443, \u043a\u043e\u0433\u0434\u0430 \u0434\u0435\u043b\u0443 \u043f\u043e\u043d\u0430\u0434\u043e\u0431\u0438\u0442\u0441\u044f \u0434\u043e\u0441\u0442\u0443\u043f, \u2014 \u0438\u043b\u0438 \u0434\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0441\u0430\u043c\u0438.")
                    Text(emptyHint, color = palette.textSecondary, style = createTextStyle(AppComponents.body))
                } else {
                    val secondaryState = this.secondaryState
                    // A content padding of 0 lets each entry's own 14.dp padding and click area
                    // reach the card's edges.
                    AppComponents.Card(contentPadding = 0.dp) {
                        for (item in VaultStore.items.value) {
                            // clickable comes before padding, so the whole padded line is
                            // tappable. A tap stores the entry itself in secondaryState.
                            Text(
                                item.title, Modifier.fillMaxWidth().clickable { secondaryState.value = item }.padding(14.dp),
                                color = palette.textPrimary, style = createTextStyle(AppComponents.body),
                            )
                        }
                    }
                }
            }
        }
    }
}
