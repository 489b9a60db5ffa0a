/*
 * Draws the search bar at a point between collapsed and expanded, where every size, padding, fade
 * and offset is interpolated from one clamped expansion fraction read from expansionState. The
 * query text lives in the shared query state, which the field, the placeholder and the clear
 * button all read or write. When the query is empty, a placeholder cycles through items by an
 * index driven from a launched effect. The keyboard's Search key hands the query, suggestions,
 * history and callbacks to SearchSubmitAction. The mic button goes to MicClickAction, and the
 * cancel button calls onSearch.
 */
package app.home

import app.ui2.createTextStyle
import app.ui2.Dimens
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import app.ui.ClearIcons
import app.home.SearchComponents
import app.ui.SearchIcons
import app.onboarding.SpeechController
import app.ui.SpeechIcons
import app.ui.LocalizedStrings
import app.ui.TeamScreens
import app.ui2.AppComponents
import app.ui2.ButtonStyles
import app.ui2.ColorPalette
import app.ui2.IconButtonWithLabel
import app.ui2.searchSurface
import app.ui2.textStyle

/**
 * The visible content of the expanding search bar: the leading icon, the
 * query field with a rotating placeholder, a clear button, the mic button,
 * and a cancel button that fades in as the bar grows.
 */
class SearchBarContent(
    val expansionState: State<Float>,
    val colors: ColorPalette,
    val context: Context,
    val voiceLauncher: ActivityResultLauncher<String>,
    val items: List<ListItem>,
    val focusRequester: FocusRequester,
    val suggestions: List<ListItem>,
    val sessionId: String,
    val onCompleted: SoftwareKeyboardController?,
    val onSearch: () -> Unit,
    val onQueryChange: (String) -> Unit,
    val initialQuery: String,
    val history: List<ListItem>,
    val language: String,
    val query: MutableState<String>,
    val submitState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The fraction is clamped so that an animated value outside 0..1 cannot push widths past
        // their end points or flip the shift, so 1.2 is treated as 1 and -0.1 as 0.
        val expansion = expansionState.value.coerceIn(0f, 1f)
        // The available width comes from the enclosing BoxWithConstraints, and only the expanded
        // pill width depends on it.
        val maxWidth = scope.maxWidth
        // Lifts the bar from its collapsed spot while the expansion is below 1.
        val shift = -(SearchBarMetrics.collapsedHeight / 2f + (ButtonStyles.headerHeight + SearchBarMetrics.topOffset) -
            (ButtonStyles.barHeight / 2f + 8.dp)) * (1f - expansion)

        // The outer row centres the pill and the cancel slot horizontally and moves both by the
        // same vertical shift, which reaches 0 at full expansion.
        Row(
            Modifier
                .fillMaxWidth()
                .offset(y = shift),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The expanded width reserves space for the 10dp spacer and the full cancel slot, so
            // at expansion 1 the three together fill maxWidth exactly. At 0.5 the width is the
            // midpoint between 92dp and that target.
            Row(
                Modifier
                    .size(
                        lerp(92.dp, maxWidth - Dimens.buttonHeight - 10.dp, expansion),
                        lerp(SearchBarMetrics.collapsedHeight, ButtonStyles.barHeight, expansion)
                    )
                    .searchSurface(CircleShape)
                    .padding(start = lerp(10.dp, 14.dp, expansion), end = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon grows from 13dp to 20dp, so it is 16.5dp at expansion 0.5.
                Icon(
                    SearchIcons.icon(),
                    contentDescription = null,
                    modifier = Modifier.size(lerp(13.dp, 20.dp, expansion)),
                    tint = colors.textSecondary
                )

                Spacer(Modifier.width(8.dp))

                // The weight gives this box whatever width the icon, spacer, clear and mic buttons
                // leave. The alpha only fades drawing, so the field stays composed and focusable
                // while collapsed.
                Box(
                    Modifier
                        .weight(1f)
                        .alpha(expansion),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder is composed only while the query is empty. It sits under the
                    // text field in the same box, so the typed text replaces it.
                    if (query.value.length == 0) {
                        // This remembered index is forgotten when typing makes the branch leave
                        // composition, so clearing the query starts the rotation again at 0.
                        val placeholderIndex = remember { mutableIntStateOf(0) }
                        // Only items is used as the key, so the effect restarts when the list
                        // changes by equality. It does not restart for the new RotatingIndexLoop
                        // instance built on each recomposition.
                        LaunchedEffect(items, RotatingIndexLoop(items, placeholderIndex))
                        // getOrNull covers an empty list or an index at or beyond the list size by
                        // falling back to the localized default text.
                        val searchPlaceholder = items.getOrNull(placeholderIndex.intValue)?.text
                            ?: LocalizedStrings.getLocalizedString("search.placeholder")
                        Text(
                            searchPlaceholder,
                            color = colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = createTextStyle(AppComponents.body)
                        )
                    }

                    // Each edit only writes the shared query. The other callbacks reach
                    // SearchSubmitAction, which runs when the Search key from ImeAction.Search is
                    // pressed.
                    BasicTextField(
                        value = query.value,
                        onValueChange = { value -> query.value = value },
                        Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                            .testTag("home-search-field"),
                        textStyle = createTextStyle(AppComponents.body).copy(color = colors.textPrimary),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(
                            onSearch = SearchSubmitAction(
                                suggestions,
                                sessionId,
                                initialQuery,
                                history,
                                language,
                                onQueryChange,
                                onCompleted,
                                onSearch,
                                submitState,
                                query
                            )
                        ),
                        singleLine = true,
                        cursorBrush = SolidColor(colors.accent),
                    )
                }

                // The clear button appears only when there is text and speech is not listening.
                // Clicking it empties the query, which brings back the placeholder branch.
                if (query.value.length > 0) {
                    if (!SpeechController.isListening()) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .clickable(onClick = { query.value = "" }),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                ClearIcons.icon(),
                                LocalizedStrings.getLocalizedString("search.clear"),
                                Modifier.size(18.dp),
                                tint = colors.textSecondary
                            )
                        }
                    }
                }

                // The alpha fades only the drawing, so this button keeps its click handler at
                // every expansion value.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .alpha(expansion)
                        .clip(CircleShape)
                        .clickable(onClick = MicClickAction(context, voiceLauncher, 0))
                        .testTag("home-search-mic"),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon and the tint are picked separately by the same isListening check,
                    // so they always change together.
                    val icon = if (SpeechController.isListening()) SpeechIcons.icon() else SearchComponents.micIcon()
                    val description = LocalizedStrings.getLocalizedString("search.mic")
                    val tint = if (SpeechController.isListening()) colors.recording else colors.textSecondary
                    Icon(icon, description, Modifier.size(22.dp), tint = tint)
                }
            }

            // The spacer grows from 0 to 10dp, which matches the 10dp reserved in the expanded
            // pill width.
            Spacer(Modifier.width(10.dp * expansion))

            // The slot widens from 0 to buttonHeight while its height stays fixed. The button
            // inside uses requiredSize, so it keeps its full size and fades in rather than being
            // squeezed.
            Box(
                modifier = Modifier.size(Dimens.buttonHeight * expansion, Dimens.buttonHeight),
                contentAlignment = Alignment.Center,
            ) {
                // The cancel button calls the same onSearch callback that is passed to
                // SearchSubmitAction.
                IconButtonWithLabel(
                    TeamScreens.getCloseIcon(),
                    LocalizedStrings.getLocalizedString("search.cancel"),
                    modifier = Modifier
                        .requiredSize(Dimens.buttonHeight)
                        .graphicsLayer { alpha = expansion }
                        .testTag("home-search-cancel"),
                    onClick = { onSearch() }
                )
            }
        }
    }
}
