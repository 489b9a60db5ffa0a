/*
 * Compose UI for voice notes, with two helpers. The bottom sheet asks for the microphone
 * permission, records through a remembered DictationController, and on stop puts the transcript in
 * the name field and the clip id into state; that state opens a dialog that keeps or discards the
 * clip, and the controller is released when the sheet leaves composition. The note bubble plays or
 * pauses its clip through the shared SamplePlayer and shows its length as minutes and seconds. The
 * other two functions check a sublist range and read a bounded list of strings from JSON.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.DictationController
import app.onboarding.SamplePlayer
import app.onboarding.VoiceNote
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import kotlin.math.max
import org.json.JSONObject

/**
 * Bottom sheet for recording a new audio note and naming it.
 * A finished clip is confirmed in a dialog before it is kept.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun saveNoteDialog(initialTranscript: String? = null, onDismiss: () -> Unit,
                   onDone: (text: String) -> Unit) {
    val t = LocalAppTheme.current
    val ctx = LocalContext.current
    // Built once and kept across recompositions, from the application context rather than the
    // activity context.
    val dictation = remember { DictationController(ctx.applicationContext) }
    // Id of a stopped clip waiting for keep or discard. While it is non-null the AlertDialog below
    // is shown, and every dialog path sets it back to null.
    var pendingClip by remember { mutableStateOf<Int?>(null) }
    // Name shared by the text field, the Save button and the dialog. It is filled from the
    // transcript on stop and can be edited afterwards.
    var name by remember { mutableStateOf("") }
    // The controller gets the result whether the user grants or denies the permission.
    val permLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted -> dictation.onMicPermission(granted) })
    // Runs once when the sheet enters composition. Runtime permissions exist only from API 23, so
    // older devices skip the request. When the permission is already granted, onMicPermission is
    // never called from here.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            permLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
    // Releases the controller on leaving composition, whether the sheet was dismissed or its
    // caller removed it after onDone.
    DisposableEffect(Unit) { onDispose { dictation.release() } }
    // An outside dismissal cancels dictation before the caller's onDismiss runs.
    ModalBottomSheet(
        onDismissRequest = { dictation.cancel(); onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = t.background,
    ) {
        Column(Modifier.fillMaxWidth().padding(24.dp)) {
            Text(LocalizedStrings.getLocalizedString("note.audio.new"),
                color = t.accentInk,
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(600), letterSpacing = 0.em),
                modifier = Modifier.padding(bottom = 16.dp))
            // A null from stopTranscribing changes nothing, so no dialog appears. A blank
            // transcript keeps whatever the user typed; "  buy milk " becomes the name "buy milk".
            RecordBar(dictation, big = true,
                onStop = {
                    val clip = dictation.stopTranscribing()
                    if (clip != null) {
                        val words = dictation.lastTranscript.orEmpty().trim()
                        if (words.isNotEmpty()) name = words
                        pendingClip = clip
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp))
            // Only displays initialTranscript, or a hint when it is null; it never sets name.
            Text(initialTranscript ?: LocalizedStrings.getLocalizedString("note.name.hint"),
                color = t.primary,
                style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(400), letterSpacing = 0.em),
                modifier = Modifier.padding(bottom = 12.dp))
            Text(LocalizedStrings.getLocalizedString("note.name.label"),
                color = t.accentInk,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(600), letterSpacing = 0.em),
                modifier = Modifier.padding(bottom = 6.dp))
            OutlinedTextField(
                value = name, onValueChange = { name = it },
                singleLine = false, maxLines = 2, shape = RoundedCornerShape(12.dp),
                colors = chooserTextFieldColors(), modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp)
            )
            Spacer(Modifier.height(12.dp))
            // Does nothing while the name is blank, otherwise passes the trimmed name. It does not
            // touch pendingClip.
            ChatButton(LocalizedStrings.getLocalizedString("save"), { if (name.isNotBlank()) onDone(name.trim()) }, kind = ChatButtionType.FILLED_ACCENT)
        }
    }
    // The delegated state property cannot be smart-cast, so a local copy is taken. Its non-null
    // value is the id both buttons capture.
    val clip = pendingClip
    if (clip != null) {
        // Dismissing from outside only hides the dialog, leaving the clip neither kept nor
        // discarded. Keep uses the name as trimmed at the moment of the click.
        AlertDialog(
            onDismissRequest = { pendingClip = null },
            confirmButton = {
                TextButton(onClick = {
                    dictation.keepClip(clip, name.trim())
                    pendingClip = null
                }) { Text(LocalizedStrings.getLocalizedString("save")) }
            },
            dismissButton = {
                TextButton(onClick = {
                    dictation.discardClip(clip)
                    pendingClip = null
                }) { Text(LocalizedStrings.getLocalizedString("discard")) }
            },
            title = { Text(LocalizedStrings.getLocalizedString("note.audio.new")) },
            text = { Text(name) },
        )
    }
}

/** One voice note bubble: the play row plays its clip, tapping the text runs [trailing]. */
@Composable
fun voiceNoteItem(
    note: VoiceNote, premium: Boolean,
    trailing: (() -> Unit)? = null
) {
    val t = LocalAppTheme.current
    // The pause icon shows while the player's state holds this note's id; any other value shows
    // the play arrow.
    val playing = SamplePlayer.playerState.value == note.noteId
    val icon = if (playing) Icons.Filled.Pause else playArrowIcon()
    Row(
        Modifier
            .fillMaxWidth()
    ) {
        // The fixed 40dp gap pushes the bubble to the end side. The shape's 6dp corner is the
        // bottom-end one.
        Spacer(Modifier.width(40.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(18.dp, 18.dp, 6.dp, 18.dp))
                .background(t.accent)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Only this row toggles playback. It is disabled when the note has no file, so such
            // notes cannot be played.
            Row(
                modifier = Modifier
                    .clickable(enabled = note.file != null) { SamplePlayer.toggle(note) }
                    .testTag("voice-note-play"),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(t.accentInk),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        icon,
                        contentDescription = null,
                        Modifier.size(16.dp),
                        t.accent
                    )
                }

                Icon(
                    CloseUtil.icon(), contentDescription = null,
                    Modifier.size(18.dp),
                    t.accentInk.copy(alpha = 0.7F)
                )

                // The time is ((durationMs + 500) / 1000) seconds, at least 1, and minutes are not
                // capped. 0 ms gives "0:01", 59 500 gives "1:00", 90 400 gives "1:30", and 3 600
                // 000 gives "60:00".
                Text(
                    "${max(1L, (note.durationMs + 500) / 1000).let { s -> "${s / 60}:${"%02d".format(s % 60)}" }}", // rounded to the nearest second, at least 1
                    color = t.accentInk,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }

            // The text is clickable only when a trailing action is given.
            Text(
                note.text, color = t.accentInk,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                ),

                modifier = Modifier
                    .clickable(enabled = trailing != null) { trailing?.invoke() }
                    .testTag("voice-note-text"),
            )
        }
    }
}

/**
 * Checks the range without returning anything. The bounds are tested first, so from=-1, to=-2
 * raises IndexOutOfBoundsException, while from=5, to=3, size=10 raises IllegalArgumentException.
 * An empty range such as from=to=size passes.
 */
fun subListChecked(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex > size) throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    if (fromIndex > toIndex) throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
}

/** Non-empty, trimmed string entries of the array under [key], each cut to [max] chars; at most 6. */
fun JSONObject.readStrings(key: String, max: Int): List<String> {
    // A missing key or a non-array value gives an empty list.
    val array = optJSONArray(key) ?: return emptyList()
    // Non-string entries such as numbers are dropped, not converted. The string is trimmed before
    // it is cut, so with max 3 "  ab cd" becomes "ab " with its space. Empty results are removed
    // before the limit of 6, so they do not use up places.
    return (0 until array.length())
        .mapNotNull { (array.opt(it) as? String)?.trim()?.take(max)?.takeIf { s -> s.isNotEmpty() } }
        .take(6)
}
