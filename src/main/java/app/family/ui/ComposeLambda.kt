/*
 * Dispatches one two-argument function object to one of fourteen composable bodies, chosen by
 * caseIndex: cases 0 to 12, plus a fallback for any other index. Each body casts its first
 * argument to the Composer and its second to the changed-bits integer. It reads its inputs from
 * the three captured fields, then either skips when Compose reports nothing changed or emits UI.
 * Most bodies build a click or toggle callback inside a replace group, cache it in the composer's
 * slots and rebuild it only when a keyed input changes, then hand it to a button, row, card or
 * other control. The captured fields hold different types in each case, so the constructor and
 * argument order used must match what the chosen case casts.
 */
package app.family.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.family2.FamilyMember
import app.family2.ActionHandler
import app.family2.FamilyMemberAction
import app.family2.ComposeWidgets
import app.home.AccountRequest
import app.home.StateSetterInvoker
import app.lira.LiraSessionAction
import app.lira.LiraThread
import app.lira.OggoLink
import app.lira.ScreenComposables
import app.lira.SelectEntryAction
import app.call.CallErrand
import app.call.ActionTable
import app.call.ExternalActions
import app.call.NearbyProvider
import app.connect.Team
import app.components.ButtonComponent
import app.components.DividerUtils
import app.layout.BoxFactory
import app.flags.FlagSet
import app.ui.CartParser
import app.ui.CallScopes
import app.ui.IconSet
import app.ui.TeamScreens
import app.ui.LocalizedStrings
import app.ui.ErrandCallScreens
import app.ui.getCheckIcon
import app.ui2.ColorPalette
import app.ui3.VibeManifest
import app.ui3.WebSession
import app.ui3.DialogLambdas
import app.onboarding.Sphere2
import app.onboarding.ActionTask
import app.invite.ActionStateUpdater
import app.executor.ByteQueue
import app.animation.ComposableLambdas
import android.content.Context
import android.content.Intent

/**
 * Implements Function2 so that a single instance can be invoked with two arguments. invoke casts
 * both arguments unconditionally, so anything other than a Composer and a Number throws
 * ClassCastException before any UI is emitted.
 */
class ComposeLambda : Function2<Any?, Any?, Any?> {
    /**
     * The type held here depends on the case: a MutableState, a Context, a ColorPalette, or a
     * (Boolean) -> Unit callback in case 4.
     */
    val primary: Any?
    val caseIndex: Int
    /**
     * The type held here also varies by case, from a String label to a FamilyMember, Team,
     * LiraThread, OggoLink or WebSession. Only case 4 reads it as nullable (FlagSet?), and case 6
     * reads it as FamilyMember?.
     */
    val firstCapture: Any?
    val secondCapture: Any?

    constructor(caseIndex: Int, primary: MutableState<*>, firstCapture: Any?, secondCapture: Any?) {
        // This constructor assigns each argument to the field of the same name. Because primary is
        // typed MutableState<*>, it fits the cases whose primary is a state holder, such as 0, 1,
        // 3, 6 and 9 to 12.
        this.caseIndex = caseIndex
        this.firstCapture = firstCapture
        this.primary = primary
        this.secondCapture = secondCapture
    }

    /**
     * This constructor rotates its arguments: the parameter named primary goes to firstCapture,
     * firstCapture goes to secondCapture, and secondCapture goes to primary. For example,
     * ComposeLambda(a, b, c, 7) leaves firstCapture = a, secondCapture = b and primary = c. Case 7
     * then compares a's id with b's currentId and tints the icon with c's ink.
     */
    constructor(primary: Any?, firstCapture: Any?, secondCapture: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.firstCapture = primary
        this.secondCapture = firstCapture
        this.primary = secondCapture
    }

    // Each case is a separate composable body; (changed and 3) == 2 means the inputs are unchanged.
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        // Any index outside 0..12 falls to the else branch. That branch casts its captures to
        // Context, Intent and WebSession, so an unexpected index works only if the captures happen
        // to have those types.
        when (this.caseIndex) {
            0 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val parser = this.secondCapture as InviteHelper
                val chat1 = this.firstCapture as ChatViewModel
                val noteState = this.primary as MutableState<String>
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // isBlank treats empty and whitespace-only text alike, so a note of "" or "
                    // " leaves saveEnabled false.
                    val saveEnabled = !noteState.value.isBlank()
                    val saveModifier = Modifier.testTag("builder-mark-save")
                    composerForStubs.startReplaceGroup(863639752)
                    // Uses or rather than || so that every changed call runs. Each call reads and
                    // updates its own slot, and short-circuiting would skip later slots and
                    // misalign the stored values on the next pass. chat1 is compared by instance
                    // identity, while parser and noteState are compared with equals.
                    val invalid = composerForStubs.changedInstance(chat1) or composerForStubs.changed(parser) or composerForStubs.changed(noteState)
                    var rememberedGenwebTurnLambda = composerForStubs.rememberedValue()
                    // Composer.Empty marks a slot with nothing stored, so the first composition
                    // builds the callback. After that, it is rebuilt only when one of the three
                    // keys changed; otherwise the stored ContactProfile instance is reused, so the
                    // button keeps receiving the same listener object.
                    if (invalid || rememberedGenwebTurnLambda === Composer.Empty) {
                        val created = ContactProfile(
                            chat1,
                            parser,
                            noteState,
                            1
                        )
                        composerForStubs.updateRememberedValue(created)
                        rememberedGenwebTurnLambda = created
                    }
                    // The unchecked cast relies on ContactProfile being a () -> Unit. The group is
                    // closed before the button is emitted, so the remembered slot stays inside its
                    // own replace group.
                    val listener = rememberedGenwebTurnLambda as () -> Unit
                    composerForStubs.endReplaceGroup()
                    ButtonComponent.button(
                        listener,
                        saveModifier,
                        saveEnabled,
                        null,
                        null,
                        null,
                        VoiceOption.saveContent,
                        composerForStubs,
                        805306416,
                        504
                    )
                }
                return Unit
            }

            1 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val narrowNarrow = this.firstCapture as CallErrand
                val budget = this.primary as MutableState<String?>
                val jsonNorms = this.secondCapture as (() -> Unit)?
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // The title is the state's current text when it is non-null, and the localized
                    // fallback otherwise. The subtitle template's {0} placeholder is filled with
                    // the errand's dateText. jsonNorms, which may be null, is passed straight
                    // through without being remembered.
                    ErrandCallScreens.titledSection(
                        CartParser.getCalendarMonthIcon(),
                        budget.value
                            ?: LocalizedStrings.getLocalizedString("В календарь"),
                        LocalizedStrings.getLocalizedString(
                            "{0} · напомню накануне вечером",
                            narrowNarrow.dateText
                        ),
                        null,
                        "errand-call-calendar",
                        jsonNorms,
                        ActionTable.actionSeventh,
                        composerForStubs,
                        1597440,
                        8
                    )
                }
                return Unit
            }

            2 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val templateLabel = this.firstCapture as String
                val context = this.primary as Context
                val norms = this.secondCapture as ByteQueue
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    ErrandCallScreens.titledSection(
                        CallScopes.phoneIcon(),
                        LocalizedStrings.getLocalizedString("Позвонить самому"),
                        templateLabel,
                        null,
                        "errand-call-self",
                        run {
                            // The run block opens a replace group and remembers an ExternalActions
                            // callback keyed on norms and context by identity and on templateLabel
                            // by equals. It then closes the group and yields the listener as the
                            // click argument. Kotlin evaluates arguments before the call, so this
                            // group opens and closes before titledSection itself runs.
                            composerForStubs.startReplaceGroup(-1587267369)
                            val invalid = composerForStubs.changedInstance(norms) or composerForStubs.changedInstance(context) or
                                composerForStubs.changed(templateLabel)
                            var rememberedGenwebTurnLambda = composerForStubs.rememberedValue()
                            val listener: () -> Unit
                            if (invalid || rememberedGenwebTurnLambda === Composer.Empty) {
                                val created = ExternalActions(
                                    norms,
                                    context,
                                    templateLabel
                                )
                                composerForStubs.updateRememberedValue(created)
                                rememberedGenwebTurnLambda = created
                            }
                            listener = rememberedGenwebTurnLambda as () -> Unit
                            composerForStubs.endReplaceGroup()
                            listener
                        },
                        ActionTable.actionFifth,
                        composerForStubs,
                        1597440,
                        8
                    )
                }
                return Unit
            }

            3 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val titleLine = this.firstCapture as String
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    composerForStubs.startReplaceGroup(1995511845)
                    // Only titleLine is a key here. log and listener come from captures fixed at
                    // construction, so the stored ResetStateAction2 is rebuilt when titleLine
                    // changes and reused otherwise.
                    val invalid = composerForStubs.changed(titleLine)
                    val log = this.primary as MutableState<WebSession?>
                    val listener = this.secondCapture as MutableState<Any?>
                    var rememberedGenwebTurnLambda = composerForStubs.rememberedValue()
                    val listener2: () -> Unit
                    if (invalid || rememberedGenwebTurnLambda === Composer.Empty) {
                        val created = ResetStateAction2(
                            titleLine,
                            log,
                            listener,
                            0
                        )
                        composerForStubs.updateRememberedValue(created)
                        rememberedGenwebTurnLambda = created
                    }
                    listener2 = rememberedGenwebTurnLambda as () -> Unit
                    composerForStubs.endReplaceGroup()
                    ButtonComponent.button(
                        listener2, null, false, null, null, null,
                        ComposableSingletons.lambda0, composerForStubs, 805306368, 510
                    )
                }
                return Unit
            }

            4 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val meId = this.secondCapture as String
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // A null FlagSet also gives false, via the elvis operator, and only a true
                    // from isEnabled makes reveal true. The lookup is not remembered, so it runs
                    // again on every non-skipped pass.
                    val ctx = this.firstCapture as FlagSet?
                    // A failing flag lookup counts as "not revealed".
                    val reveal = try {
                        ctx?.isEnabled("reveal") ?: false
                    } catch (e: Exception) {
                        false
                    }
                    composerForStubs.startReplaceGroup(-2042476838)
                    // Keyed on meId alone. The log callback in primary is not a key, so a new
                    // ActionHandler is built only when meId changes or the slot is still empty.
                    val invalid = composerForStubs.changed(
                        meId
                    )
                    val log = this.primary as (Boolean) -> Unit
                    var rememberedGenwebTurnLambda = composerForStubs.rememberedValue()
                    val listener: (Boolean) -> Unit
                    if (invalid || rememberedGenwebTurnLambda === Composer.Empty) {
                        val created = ActionHandler(
                            0,
                            log,
                            meId
                        )
                        composerForStubs.updateRememberedValue(created)
                        rememberedGenwebTurnLambda = created
                    }
                    listener = rememberedGenwebTurnLambda as (Boolean) -> Unit
                    composerForStubs.endReplaceGroup()
                    // The remembered (Boolean) -> Unit listener and the computed reveal flag are
                    // both passed to the call tagged famb.map.reveal.
                    androidx.compose.material3.a_2.a(reveal, listener, Modifier.testTag("famb.map.reveal"), false, null, composerForStubs, 384, 120)
                }
                return Unit
            }

            5 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // Emits the accent-tinted highlight icon only for the member whose id() equals
                    // anchor. For any other member, this body emits nothing at all.
                    val member = this.firstCapture as FamilyMember
                    val anchor = this.secondCapture as String
                    if (member.id() == anchor) {
                        DividerUtils.icon(
                            IconSet.highlightIcon(),
                            null,
                            null,
                            (this.primary as ColorPalette).accent,
                            composerForStubs,
                            48,
                            4
                        )
                    }
                }
                return Unit
            }

            6 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val log = this.secondCapture as FamilyMember
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // Nothing is emitted unless pointer is non-null and its isEditable() returns
                    // true. log, the member whose value is checked below, is a separate capture.
                    val pointer = this.firstCapture as FamilyMember?
                    if (pointer != null && pointer.isEditable()) {
                        // The label uses the first localized text when log.value() is null and the
                        // second text otherwise, so it switches as soon as a value exists.
                        val label = if (log.value() == null) {
                            LocalizedStrings.getLocalizedString("Указать")
                        } else {
                            LocalizedStrings.getLocalizedString("Изменить")
                        }
                        composerForStubs.startReplaceGroup(-807888055)
                        // Keyed only on log's instance identity. The state log2 is captured but is
                        // not a key, so FamilyMemberAction is rebuilt only when a different
                        // FamilyMember instance arrives.
                        val invalid = composerForStubs.changedInstance(log)
                        val log2 = this.primary as MutableState<Any?>
                        var listener = composerForStubs.rememberedValue()
                        val rememberedGenwebTurnLambda: () -> Unit
                        if (invalid || listener === Composer.Empty) {
                            val created = FamilyMemberAction(
                                log,
                                log2,
                                2
                            )
                            composerForStubs.updateRememberedValue(created)
                            listener = created
                        }
                        rememberedGenwebTurnLambda = listener as () -> Unit
                        composerForStubs.endReplaceGroup()
                        ComposeWidgets.ActionButton(
                            48, 12,
                            composerForStubs, rememberedGenwebTurnLambda, label, null, false, false
                        )
                    }
                }
                return Unit
            }

            7 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // Ids are compared with equals. A match shows the check icon in the palette's
                    // ink colour; otherwise an empty box is emitted. The two branches use distinct
                    // group keys, so switching between them replaces one group with the other
                    // rather than reusing slots.
                    if ((this.firstCapture as Sphere2).id == (this.secondCapture as VibeManifest).currentId) {
                        composerForStubs.startReplaceGroup(1951068932)
                        DividerUtils.icon(
                            getCheckIcon(),
                            null,
                            null,
                            (this.primary as ColorPalette).ink,
                            composerForStubs,
                            48,
                            4
                        )
                        composerForStubs.endReplaceGroup()
                    } else {
                        composerForStubs.startReplaceGroup(1951070513)
                        BoxFactory.box(androidx.compose.foundation.layout.d_2.k(Modifier, 24f), composerForStubs, 6)
                        composerForStubs.endReplaceGroup()
                    }
                }
                return Unit
            }

            8 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // Uses reference identity (===). An AccountRequest with equal content but a
                    // different instance therefore gets the empty box, not the check icon.
                    if ((this.firstCapture as AccountRequest) === (this.secondCapture as AccountRequest)) {
                        composerForStubs.startReplaceGroup(1951038980)
                        DividerUtils.icon(
                            getCheckIcon(),
                            null,
                            null,
                            (this.primary as ColorPalette).ink,
                            composerForStubs,
                            48,
                            4
                        )
                        composerForStubs.endReplaceGroup()
                    } else {
                        composerForStubs.startReplaceGroup(1951040561)
                        BoxFactory.box(androidx.compose.foundation.layout.d_2.k(Modifier, 24f), composerForStubs, 6)
                        composerForStubs.endReplaceGroup()
                    }
                }
                return Unit
            }

            9 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val budget = this.primary as MutableState<Team?>
                val payloadButton = this.secondCapture as (Team?) -> Unit
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    // Only the team's id is passed on to teamRow, not the Team object itself.
                    val item = (this.firstCapture as Team).id
                    composerForStubs.startReplaceGroup(-1795347075)
                    // Keyed on payloadButton by equals only. budget is captured by
                    // ActionStateUpdater but is not a key.
                    val invalid = composerForStubs.changed(
                        payloadButton
                    )
                    val listener = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda: Any?
                    rememberedGenwebTurnLambda = if (invalid || listener === Composer.Empty) {
                        val created = ActionStateUpdater(
                            payloadButton,
                            budget,
                            6
                        )
                        composerForStubs.updateRememberedValue(created)
                        created
                    } else {
                        listener
                    }
                    val callback = rememberedGenwebTurnLambda as (Team?) -> Unit
                    composerForStubs.endReplaceGroup()
                    composerForStubs.startReplaceGroup(-1795345937)
                    var rememberedGenwebTurnLambda2 = composerForStubs.rememberedValue()
                    val listener3: () -> Unit
                    // This second group has no keys at all. StateSetterInvoker(budget, 9) is
                    // created once, when the slot is empty, and kept for as long as the group
                    // stays in the composition.
                    if (rememberedGenwebTurnLambda2 === Composer.Empty) {
                        val created = StateSetterInvoker(budget, 9)
                        composerForStubs.updateRememberedValue(created)
                        rememberedGenwebTurnLambda2 = created
                    }
                    listener3 = rememberedGenwebTurnLambda2 as () -> Unit
                    composerForStubs.endReplaceGroup()
                    TeamScreens.teamRow(item, callback, listener3, composerForStubs, 384)
                }
                return Unit
            }

            10 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val log1 = this.secondCapture as MutableState<Any?>
                val budget = this.primary as MutableState<OggoLink?>
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    val entry = (this.firstCapture as OggoLink).entry
                    composerForStubs.startReplaceGroup(1104609060)
                    // onSelect is keyed on budget alone, while the group below is keyed on both
                    // states. A new log1 instance therefore rebuilds only DirectoryCallback and
                    // leaves onSelect as it is.
                    val invalid = composerForStubs.changed(
                        budget
                    )
                    val listener = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda: Any?
                    rememberedGenwebTurnLambda = if (invalid || listener === Composer.Empty) {
                        val created = StateSetterInvoker(budget, 20)
                        composerForStubs.updateRememberedValue(created)
                        created
                    } else {
                        listener
                    }
                    val onSelect = rememberedGenwebTurnLambda as () -> Unit
                    composerForStubs.endReplaceGroup()
                    composerForStubs.startReplaceGroup(1104609696)
                    val invalid2 = composerForStubs.changed(
                        budget
                    ) or composerForStubs.changed(
                        log1
                    )
                    val listener2 = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda2: Any?
                    rememberedGenwebTurnLambda2 = if (invalid2 || listener2 === Composer.Empty) {
                        val created = DirectoryCallback(
                            budget,
                            log1,
                            11
                        )
                        composerForStubs.updateRememberedValue(created)
                        created
                    } else {
                        listener2
                    }
                    val onSecondary = rememberedGenwebTurnLambda2 as () -> Unit
                    composerForStubs.endReplaceGroup()
                    // The OggoLink's entry and the two remembered callbacks are what providerCard
                    // receives. The OggoLink itself is not passed.
                    NearbyProvider.providerCard(entry, onSelect, onSecondary, composerForStubs, 0)
                }
                return Unit
            }

            11 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val budget = this.primary as MutableState<LiraThread?>
                val norms = this.firstCapture as LiraThread
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    composerForStubs.startReplaceGroup(-154736275)
                    // Keyed on norms and budget. The list state read into listener is not a key,
                    // so replacing that state object alone does not rebuild LiraSessionAction.
                    val invalid = composerForStubs.changed(
                        norms
                    ) or composerForStubs.changed(
                        budget
                    )
                    val listener = this.secondCapture as MutableState<List<LiraThread>>
                    var listener2 = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda: () -> Unit
                    if (invalid || listener2 === Composer.Empty) {
                        val created = LiraSessionAction(
                            norms,
                            budget,
                            listener,
                            2
                        )
                        composerForStubs.updateRememberedValue(created)
                        listener2 = created
                    }
                    rememberedGenwebTurnLambda = listener2 as () -> Unit
                    composerForStubs.endReplaceGroup()
                    ButtonComponent.button(
                        rememberedGenwebTurnLambda, null, false, null, null, null,
                        ScreenComposables.composableSlot16, composerForStubs, 805306368, 510
                    )
                }
                return Unit
            }

            12 -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                val norms = this.firstCapture as LiraThread
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    composerForStubs.startReplaceGroup(-154721972)
                    // Keyed on norms only. The listener state taken from primary is captured by
                    // SelectEntryAction but does not invalidate it.
                    val invalid = composerForStubs.changed(
                        norms
                    )
                    val listener = this.primary as MutableState<Any?>
                    val listener2 = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda: Any?
                    rememberedGenwebTurnLambda = if (invalid || listener2 === Composer.Empty) {
                        val created = SelectEntryAction(
                            norms,
                            listener,
                            1
                        )
                        composerForStubs.updateRememberedValue(created)
                        created
                    } else {
                        listener2
                    }
                    // The group closes before the content is built. The rememberComposable call,
                    // with its own key, therefore falls outside the callback group and wraps
                    // OnboardingScreens(rh, 20) as the button content.
                    composerForStubs.endReplaceGroup()
                    val rh = this.secondCapture as ColorPalette
                    ButtonComponent.button(
                        rememberedGenwebTurnLambda as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        ComposableLambdas.rememberComposable(
                            1950197325,
                            OnboardingScreens(rh, 20),
                            composerForStubs
                        ),
                        composerForStubs,
                        805306368,
                        510
                    )
                }
                return Unit
            }

            else -> {
                val composerForStubs = arg1 as Composer
                val changedStub = (arg2 as Number).toInt()
                // These casts run before the skip check, so captures of the wrong type fail even
                // on a pass that would have skipped.
                val context = this.primary as Context
                val intent = this.secondCapture as Intent
                val vals = this.firstCapture as WebSession
                if ((changedStub and 3) == 2 && composerForStubs.skipping) {
                    composerForStubs.skipToGroupEnd()
                } else {
                    composerForStubs.startReplaceGroup(1157390604)
                    // All three inputs are compared by instance identity. A new Intent with the
                    // same contents still rebuilds the ActionTask.
                    val invalid = composerForStubs.changedInstance(
                        vals
                    ) or composerForStubs.changedInstance(
                        intent
                    ) or composerForStubs.changedInstance(context)
                    var listener = composerForStubs.rememberedValue()
                    val rememberedGenwebTurnLambda: () -> Unit
                    // The new ActionTask is assigned straight into listener and then stored, so
                    // the object handed to the button is the one now held in the slot.
                    if (invalid || listener === Composer.Empty) {
                        listener = ActionTask(
                            vals,
                            intent,
                            context,
                            16
                        )
                        composerForStubs.updateRememberedValue(listener)
                    }
                    rememberedGenwebTurnLambda = listener as () -> Unit
                    composerForStubs.endReplaceGroup()
                    ButtonComponent.button(
                        rememberedGenwebTurnLambda,
                        Modifier.testTag("vibe-link-external"),
                        false,
                        null,
                        null,
                        null,
                        DialogLambdas.externalLinkContent,
                        composerForStubs,
                        805306416,
                        508
                    )
                }
                return Unit
            }
        }
    }
}
