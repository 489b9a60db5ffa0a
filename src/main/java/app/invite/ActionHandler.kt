package app.invite

import animation.AnimationSpecs
import app.call.CallLine
import app.lira.AttachmentSheet
import app.lira.LiraCallManager
import app.lira.LiraManager
import app.ui.ChatComposables
import app.ui.ContourFamily
import app.ui.ErrandCallScreens
import app.ui.ErrandComposables
import app.ui.FamilyScreens
import app.ui.LegalUi
import app.ui.LiveBar
import app.ui.LiveCallEffect
import app.ui.RoomScreens
import app.ui.UndoBar
import app.family2.ComposeWidgets
import runtime.ComposeContext
import runtime.ComposeSupport

/**
 * Two-argument callbacks selected by [kind]: most kinds re-run a parameterless
 * composable for recomposition, the others handle member, call-line, size-spring
 * and voice-text events.
 */
class ActionHandler(
    val kind: Int,
) : (Any?, Any?) -> Any? {
    // The first argument is ignored.
    constructor(unused: Int, kind: Int) : this(kind)

    /**
     * Each kind casts its arguments without checks, so a caller passing the wrong types for its
     * kind gets a ClassCastException. Unknown kinds fall through to the FamilyScreens branch
     * rather than failing.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                // The Boolean in the second argument is forwarded to MemberTask unchanged. The
                // actual work runs on DalnetorSession.executor, so this call returns before the task
                // has run.
                val person = p1 as Member
                val callback = p2 as Boolean
                val sub = person.sub
                val doPost = app.family.ui.ActionHandler(7)
                DalnetorSession.executor.execute(MemberTask(0, sub, doPost, callback))
                Unit
            }
            1 -> {
                val composer = p1 as ComposeContext
                // Every composable kind re-invokes its target with updateChangedFlags(1), which
                // sets the force bit so the re-run does not skip. The second argument, the flags
                // passed in, is ignored.
                ChatComposables.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            2 -> {
                val composer = p1 as ComposeContext
                InviteComposables.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            3 -> {
                val composer = p1 as ComposeContext
                ErrandComposables.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            4 -> {
                val composer = p1 as ComposeContext
                ErrandComposables.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            5 -> {
                val composer = p1 as ComposeContext
                ErrandComposables.summary(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            6 -> {
                val composer = p1 as ComposeContext
                ErrandComposables.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            7 -> {
                val line = p2 as CallLine
                // This kind ignores the first argument and only yields the call line's id.
                line.id
            }
            8 -> {
                val composer = p1 as ComposeContext
                ErrandCallScreens.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            9 -> {
                val composer = p1 as ComposeContext
                RoomScreens.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            10 -> {
                val composer = p1 as ComposeContext
                ComposeWidgets.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            // This kind ignores both arguments and builds a new spring spec with fixed numbers on
            // every call.
            11 -> AnimationSpecs.spring(0.8f, 500.0f, null, 4)
            12 -> {
                val composer = p1 as ComposeContext
                LiveBar.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            13 -> {
                val composer = p1 as ComposeContext
                // Kinds 12 and 13, 14 and 15, 16 and 17, and 18 and 19 each run the same target,
                // so call sites may use either kind of a pair.
                LiveBar.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            14 -> {
                val composer = p1 as ComposeContext
                LiveCallEffect.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            15 -> {
                val composer = p1 as ComposeContext
                LiveCallEffect.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            16 -> {
                val composer = p1 as ComposeContext
                UndoBar.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            17 -> {
                val composer = p1 as ComposeContext
                UndoBar.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            18 -> {
                val composer = p1 as ComposeContext
                LegalUi.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            19 -> {
                val composer = p1 as ComposeContext
                LegalUi.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            20 -> {
                val composer = p1 as ComposeContext
                AttachmentSheet.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            21 -> {
                val composer = p1 as ComposeContext
                AttachmentSheet.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            22 -> {
                val composer = p1 as ComposeContext
                AttachmentSheet.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            23 -> {
                val composer = p1 as ComposeContext
                AttachmentSheet.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            24 -> {
                val partial = p1 as Boolean
                val text = p2 as String
                // Text that is empty after trimming is dropped without touching the pending state,
                // so an earlier delayed partial text stays scheduled.
                val trimmed = text.trim()
                if (trimmed.length != 0) {
                    if (partial) {
                        // Partial text: send it only if nothing newer arrives within 1.5 s.
                        LiraCallManager.cancelPending()
                        LiraCallManager.pendingText = trimmed
                        // The pending send is cancelled before pendingText is replaced, so at most
                        // one delayed send is queued at a time.
                        LiraCallManager.handler.postDelayed(LiraCallManager.sendRunnable, 1500L)
                    } else {
                        // A final result always cancels any delayed partial send first, so that
                        // partial text is never sent after the final text arrives.
                        LiraCallManager.cancelPending()
                        // When alreadySent is set, the final text is not sent and the flag is
                        // cleared, so only the next final text goes through.
                        if (LiraCallManager.alreadySent) {
                            LiraCallManager.alreadySent = false
                        } else {
                            LiraManager.sendMessage(trimmed, false)
                        }
                    }
                }
                Unit
            }
            25 -> {
                val composer = p1 as ComposeContext
                ContourFamily.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            26 -> {
                val composer = p1 as ComposeContext
                ContourFamily.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            27 -> {
                val composer = p1 as ComposeContext
                ContourFamily.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            28 -> {
                val composer = p1 as ComposeContext
                ContourFamily.details(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
            else -> {
                val composer = p1 as ComposeContext
                FamilyScreens.content(ComposeSupport.updateChangedFlags(1), composer)
                Unit
            }
        }
    }
}
