/*
 * Wraps one of two no-argument actions as a function object, chosen by which constructor is used:
 * the one taking a LiraLive sends a live message, and the one taking three states commits a name.
 * Each constructor stores its distinct argument in target and records kind, and invoke later casts
 * target back according to kind, so the two must stay in step.
 */
package app.lira

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.onboarding.commitName
import app.ui.AuthChatScreens
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class KeyboardActions : FunctionReferenceImpl, () -> Unit {
    val kind: Int
    val target: Any
    val keyboard: SoftwareKeyboardController?
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>

    constructor(
        live: LiraLive,
        keyboard: SoftwareKeyboardController?,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
    ) : super(
        0, Intrinsics.Kotlin::class.java, "send",
        "LiveTalkScreen_GHTll3U\$send(Lapp/lira/LiraLive;Landroidx/compose/ui/platform/SoftwareKeyboardController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
        0
    ) {
        // Kind 0 marks the send action, and invoke casts target to LiraLive.
        kind = 0
        target = live
        this.keyboard = keyboard
        this.firstState = firstState
        this.secondState = secondState
    }

    constructor(
        keyboard: SoftwareKeyboardController?,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
    ) : super(
        0, Intrinsics.Kotlin::class.java, "commit",
        "NameScreen\$commit(Landroidx/compose/ui/platform/SoftwareKeyboardController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
        0
    ) {
        kind = 1
        this.keyboard = keyboard
        this.firstState = firstState
        this.secondState = secondState
        // Here target holds the third state, which invoke casts back to MutableState for
        // commitName.
        target = thirdState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Any kind other than 0 falls through to commitName.
        when (kind) {
            0 -> AuthChatScreens.sendLiveMessage(target as LiraLive, keyboard, firstState, secondState)
            else -> commitName(keyboard, firstState, secondState, target as MutableState<Any?>)
        }
    }
}
