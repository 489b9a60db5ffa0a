package app.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * A one-line search field: [placeholder] while empty, [icon] in front (a magnifier when null), a
 * clear button while there is text ([onClear]). [elevation] > 0 draws it on the raised surface;
 * [focusRequester] and [autoFocus] give it the focus; the keyboard's search key runs [onSearch].
 */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector?,
    elevation: Float,
    testTag: String,
    focusRequester: FocusRequester?,
    autoFocus: Boolean,
    onSearch: (() -> Unit)?,
    onClear: () -> Unit,
) {
    val palette = LocalAppTheme.current
    val requester = focusRequester ?: remember { FocusRequester() }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().heightIn(min = Dimens.fieldHeight).focusRequester(requester).testTag(testTag),
        placeholder = { Text(placeholder, color = palette.muted) },
        leadingIcon = { Icon(icon ?: Icons.Outlined.Search, null, tint = palette.muted) },
        trailingIcon = if (value.isEmpty()) null else {
            { IconButton(onClick = onClear) { Icon(Icons.Filled.Close, null, tint = palette.muted) } }
        },
        singleLine = true,
        shape = RoundedCornerShape(Radii.field),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke() }),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = if (elevation > 0f) palette.surface else palette.surface2,
            unfocusedContainerColor = if (elevation > 0f) palette.surface else palette.surface2,
            focusedBorderColor = palette.accent,
            unfocusedBorderColor = palette.line,
        ),
    )
    if (autoFocus) LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
}
