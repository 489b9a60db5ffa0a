package app.survey

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** The note editor's field. */
object NoteEditor {
    /** After a note was picked into [note]/[text]: the editor is [editing] and its field takes the focus. */
    fun refresh(field: FocusRequester, text: MutableState<String>, note: MutableState<NoteEntry?>, editing: MutableState<Any?>) {
        editing.value = note.value != null
        if (text.value.isNotEmpty()) runCatching { field.requestFocus() }
    }
}
