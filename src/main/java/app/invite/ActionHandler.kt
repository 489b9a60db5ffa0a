/*
 * Maps an integer kind to one of several two-argument callbacks. Most kinds treat the first
 * argument as a Compose Composer and re-run one parameterless composable through the private
 * restart helper, and several kinds share the same target. The other kinds hand a member's sub
 * value to DalnetorSession.executor, read an index from a call line, build a spring spec for
 * sizes, or route recognised voice text through LiraCallManager state to LiraManager. The
 * file-level suppression lets restart call updateChangedFlags, which the Compose runtime keeps
 * internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.invite

import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntSize
import app.call.CallLine
import app.lira.AttachmentSheet
import app.lira.LiraCallManager
import app.lira.LiraManager
import app.ui.ChatComposables
import app.ui.ContourFamily
import app.ui.ErrandCallScreens
import app.ui.ErrandList
import app.ui.FamilyScreens
import app.ui.LegalUi
import app.ui.LiveBar
import app.ui.LiveCallEffect
import app.ui.RoomScreens
import app.ui.VibeUndoBar
import app.family2.ComposeWidgets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Two-argument callbacks selected by [kind]: most kinds re-run a parameterless
 * composable for recomposition, the others handle member, call-line, size-spring
 * and voice-text events.
 */
class ActionHandler(
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * The first argument is ignored, so ActionHandler(x, 5) behaves exactly like ActionHandler(5).
     */
    constructor(unused: Int, kind: Int) : this(kind)

    /**
     * Each branch casts its arguments to the types it expects, so a value of another type throws
     * ClassCastException. Kinds that only draw ignore the second argument, kind 7 ignores the
     * first, and kind 11 ignores both.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0–28 have their own branches, and any other value, negatives included, falls to
        // else and restarts ContourFamily exactly like kinds 25–28.
        return when (kind) {
            0 -> {
                // The Boolean in the second argument is forwarded to MemberTask unchanged. The
                // actual work runs on DalnetorSession.executor, so this call returns before the task
                // has run.
                val person = p1 as Person
                // person.sub is read here on the calling thread, so the task receives the value as
                // it is at this moment.
                val callback = p2 as Boolean
                val sub = person.sub
                // This is the ActionHandler from app.family.ui, a different class that shares this
                // one's simple name. It is passed to DispatchTask together with sub and the
                // Boolean.
                val doPost = app.family.ui.ActionHandler(7)
                DalnetorSession.executor.execute(DispatchTask(0, sub, doPost, callback))
                Unit
            }
            1 -> {
                // The second argument is not read, because restart supplies its own flags.
                val composer = p1 as Composer
                restart(composer) { ChatComposables.RequestLocation() }
                Unit
            }
            2 -> {
                val composer = p1 as Composer
                restart(composer) { SetupCard() }
                Unit
            }
            3 -> {
                val composer = p1 as Composer
                // Kinds 3, 4, 5 and 6 have identical bodies, and each restarts ErrandList.
                restart(composer) { ErrandList() }
                Unit
            }
            4 -> {
                val composer = p1 as Composer
                restart(composer) { ErrandList() }
                Unit
            }
            5 -> {
                val composer = p1 as Composer
                restart(composer) { ErrandList() }
                Unit
            }
            6 -> {
                val composer = p1 as Composer
                restart(composer) { ErrandList() }
                Unit
            }
            7 -> {
                val line = p2 as CallLine
                // Returns the call line's index, boxed as Any?, and never reads the first
                // argument.
                line.index
            }
            8 -> {
                val composer = p1 as Composer
                restart(composer) { ErrandCallScreens.ErrandCallOverlay() }
                Unit
            }
            9 -> {
                val composer = p1 as Composer
                restart(composer) { RoomScreens.RoomsScreen() }
                Unit
            }
            10 -> {
                val composer = p1 as Composer
                restart(composer) { ComposeWidgets.rowDivider() }
                Unit
            }
            // Returns a new spring spec for IntSize on every call, with damping ratio 0.8 (below
            // the critically damped 1.0) and stiffness 500, and no visibility threshold.
            11 -> spring<IntSize>(0.8f, 500.0f, null)
            12 -> {
                val composer = p1 as Composer
                // Kinds 12 and 13 both restart LiveBar. The same pairing holds for 14/15 with
                // LiveCallEffect, 16/17 with VibeUndoBar and 18/19 with LegalUi.TermsNote.
                restart(composer) { LiveBar() }
                Unit
            }
            13 -> {
                val composer = p1 as Composer
                restart(composer) { LiveBar() }
                Unit
            }
            14 -> {
                val composer = p1 as Composer
                restart(composer) { LiveCallEffect() }
                Unit
            }
            15 -> {
                val composer = p1 as Composer
                restart(composer) { LiveCallEffect() }
                Unit
            }
            16 -> {
                val composer = p1 as Composer
                restart(composer) { VibeUndoBar() }
                Unit
            }
            17 -> {
                val composer = p1 as Composer
                restart(composer) { VibeUndoBar() }
                Unit
            }
            18 -> {
                val composer = p1 as Composer
                restart(composer) { LegalUi.TermsNote() }
                Unit
            }
            19 -> {
                val composer = p1 as Composer
                restart(composer) { LegalUi.TermsNote() }
                Unit
            }
            20 -> {
                val composer = p1 as Composer
                // Kinds 20 and 23 restart AttachmentSheet.Previews, while 21 and 22 restart
                // AttachmentSheet.Picked.
                restart(composer) { AttachmentSheet.Previews() }
                Unit
            }
            21 -> {
                val composer = p1 as Composer
                restart(composer) { AttachmentSheet.Picked() }
                Unit
            }
            22 -> {
                val composer = p1 as Composer
                restart(composer) { AttachmentSheet.Picked() }
                Unit
            }
            23 -> {
                val composer = p1 as Composer
                restart(composer) { AttachmentSheet.Previews() }
                Unit
            }
            24 -> {
                // In kind 24 the Boolean comes first and selects the delayed path, and the text
                // comes second.
                val partial = p1 as Boolean
                val text = p2 as String
                val trimmed = text.trim()
                // Blank text is dropped before any state changes, so it neither cancels a pending
                // partial nor clears alreadySent. For example, "  " trims to length 0 and the
                // branch just returns Unit.
                if (trimmed.length != 0) {
                    if (partial) {
                        // Partial text: send it only if nothing newer arrives within 1.5 s.
                        LiraCallManager.cancelPending()
                        // pendingText is written before the 1500 ms post is scheduled, so
                        // timeoutTask finds the newest trimmed partial when it fires.
                        LiraCallManager.pendingText = trimmed
                        LiraCallManager.mainHandler.postDelayed(LiraCallManager.timeoutTask, 1500L)
                    } else {
                        // A final result cancels any pending partial before it decides whether to
                        // send.
                        LiraCallManager.cancelPending()
                        // alreadySent works as a one-shot skip: when it is true, this final result
                        // is not sent and the flag is reset, so the next final result is sent
                        // normally.
                        if (LiraCallManager.alreadySent) {
                            LiraCallManager.alreadySent = false
                        } else {
                            // Only the trimmed text is sent, so a final " hello " goes out as
                            // "hello" with false as the second argument.
                            LiraManager.sendMessage(trimmed, false)
                        }
                    }
                }
                Unit
            }
            25 -> {
                val composer = p1 as Composer
                restart(composer) { ContourFamily() }
                Unit
            }
            26 -> {
                val composer = p1 as Composer
                restart(composer) { ContourFamily() }
                Unit
            }
            27 -> {
                val composer = p1 as Composer
                restart(composer) { ContourFamily() }
                Unit
            }
            28 -> {
                val composer = p1 as Composer
                restart(composer) { ContourFamily() }
                Unit
            }
            else -> {
                val composer = p1 as Composer
                restart(composer) { ContourFamily() }
                Unit
            }
        }
    }
}

/** Re-runs [body] in [composer] with the force bit set, as a restart lambda of a parameterless composable does. */
@Suppress("UNCHECKED_CAST")
private fun restart(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, updateChangedFlags(1))
}
