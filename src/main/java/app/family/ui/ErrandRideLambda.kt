/*
 * Draws one of two errand-ride controls, chosen by mode, that share the same error, searching and
 * ride state holders and colour palette. Each constructor sets mode and stores its two differing
 * inputs in subject and argument, and invoke casts them back. Both branches build the click
 * handler with ErrandRideAction inside remember, so the handler survives recomposition and is
 * rebuilt only when its keys change. The state holders are not keys, so a handler keeps the ones
 * it was first built with.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui2.ColorPalette
import kotlinx.coroutines.CoroutineScope

// Mode 0 renders a button that runs the errand ride action for a tab;
// mode 1 renders the round "my location" button (spinner while searching).
class ErrandRideLambda {
    val mode: Int
    /**
     * Holds onResult in mode 0 and the Context in mode 1; argument likewise holds the tab or the
     * result launcher.
     */
    val subject: Any?
    val scope: CoroutineScope
    val argument: Any?
    val error: MutableState<Any?>
    /**
     * Mode 1 reads this during composition, so a change to it recomposes the button and swaps the
     * icon and the spinner.
     */
    val searching: MutableState<Boolean>
    val ridePickup: MutableState<Any?>
    val rideDest: MutableState<Any?>
    val rideStatus: MutableState<Any?>
    val colors: ColorPalette

    constructor(
        context: Context,
        scope: CoroutineScope,
        sheetState: ActivityResultLauncher<*>,
        error: MutableState<Any?>,
        searching: MutableState<Boolean>,
        ridePickup: MutableState<Any?>,
        rideDest: MutableState<Any?>,
        rideStatus: MutableState<Any?>,
        colors: ColorPalette
    ) {
        mode = 1
        subject = context
        this.scope = scope
        argument = sheetState
        this.error = error
        this.searching = searching
        this.ridePickup = ridePickup
        this.rideDest = rideDest
        this.rideStatus = rideStatus
        this.colors = colors
    }

    constructor(
        scope: CoroutineScope,
        onResult: (Any?) -> Unit,
        tab: String,
        error: MutableState<Any?>,
        searching: MutableState<Boolean>,
        ridePickup: MutableState<Any?>,
        rideDest: MutableState<Any?>,
        rideStatus: MutableState<Any?>,
        colors: ColorPalette
    ) {
        mode = 0
        this.scope = scope
        subject = onResult
        argument = tab
        this.error = error
        this.searching = searching
        this.ridePickup = ridePickup
        this.rideDest = rideDest
        this.rideStatus = rideStatus
        this.colors = colors
    }

    @Composable
    operator fun invoke() {
        // Any mode other than 0 takes the location button branch.
        when (mode) {
            0 -> {
                val tab = argument as String
                @Suppress("UNCHECKED_CAST")
                val onResult = subject as (Any?) -> Unit
                // Keyed by scope, onResult and tab, so a new tab string yields a new handler,
                // while changed state holders or colors do not.
                val onClick = remember(scope, onResult, tab) {
                    ErrandRideAction(error, tab, scope, searching, ridePickup, rideDest, onResult, rideStatus)
                }
                // The button's content is the leading element built from colors with argument 0.
                TextButton(onClick = onClick) { ErrandRideLeading(colors, 0)() }
            }
            else -> {
                val context = subject as Context
                val sheetState = argument as ActivityResultLauncher<*>
                val onClick = remember(context, scope, sheetState) {
                    ErrandRideAction(context, scope, sheetState, error, searching, ridePickup, rideDest, rideStatus)
                }
                // A 28 dp circular hit area tagged "errand-ride-here" for UI tests; clip comes
                // before clickable so the click indication stays inside the circle.
                Box(
                    modifier = Modifier.size(28.dp).clip(CircleShape).clickable(onClick = onClick)
                        .testTag("errand-ride-here"),
                    contentAlignment = Alignment.Center
                ) {
                    // While searching, a 16 dp spinner in the accent colour replaces the 18 dp
                    // location icon.
                    if (searching.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = colors.accent,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(
                            Icons.Filled.MyLocation,
                            LocalizedStrings.getLocalizedString("Моё место"),
                            Modifier.size(18.dp),
                            tint = colors.iconTint
                        )
                    }
                }
            }
        }
    }
}
