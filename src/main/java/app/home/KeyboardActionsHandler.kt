package app.home

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.invite.DalnetorSession
import app.invite.Person
import app.onboarding.SpeechController

/**
 * Handles the Done action from the search bar. Nothing happens while the query is empty.
 *
 * - Draft item first → open the draft
 * - Result item first → stop speech, hide the keyboard and open the result
 * - Selected person with results → start a call with the first result
 * - 3+ characters → submit the query
 * - Fewer than 3 characters → fallback submit
 */
@Composable
fun KeyboardActionsHandler(
    items: List<ViewKeyedItem>,
    query: String,
    selectedPerson: String?,
    speechResults: List<Person>,
    buttonUrl: String?,
    onResetAll: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    localFocusManager: () -> Unit,
    queryState: MutableState<String>,
    buttonUrlState: MutableState<String?>
): KeyboardActions = KeyboardActions(
	onDone = {
		val firstItem = items.firstOrNull()
		if (query.isNotEmpty()) {
			// Only the first item chooses the branch; an empty list falls through to the person
			// and query checks.
			when {
				firstItem is SpeechDraftItem -> onDraftSelected(
					onResetAll, keyboardController, localFocusManager, firstItem.draft
				)
				firstItem is ResultItem -> {
					SpeechController.stop()
					keyboardController?.hide()
					localFocusManager()
					ResultNavigation.open(firstItem.source.id)
				}
				else                          -> {
					// This needs both a selected person and at least one result, and it calls the
					// first result's sub.
					if (selectedPerson != null && speechResults.isNotEmpty()) {
						// Direct call on Done when people found
						val sub = speechResults.first().sub
						SpeechController.stop()
						keyboardController?.hide()
						localFocusManager()
						DalnetorSession.startCall(sub, false)
					} else {
						// Exactly 3 characters takes this path; 2 or fewer go to the tracked
						// fallback.
						if (query.length >= 3) {
							// Route through submit button flow so call-page listener fires
							queryState.value = query
							keyboardController?.hide()
						} else {
							// A non-null buttonUrl wins, and the state value, possibly null, is
							// the fallback.
							val trackedUrl = buttonUrl ?: buttonUrlState.value
							trackSearchClick(
								keyboardController, localFocusManager, trackedUrl
							)
						}
					}
				}
			}
		}
	}
)
