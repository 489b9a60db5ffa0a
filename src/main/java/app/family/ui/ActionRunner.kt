/*
 * Packs many small UI actions into one no-argument function object. Each constructor stores its
 * arguments in six untyped fields plus a kind number, and invoke casts the fields back to the
 * types that kind expects. The branches do one of three things: change Compose state directly,
 * launch a job on a given coroutine scope, or hand a request to a repository or API helper along
 * with a result handler. Each kind reuses the same fields for different values, so a constructor
 * and the branch it selects must agree on what each field holds; a mismatch only fails, as a
 * ClassCastException, when invoke runs. Most branches return Unit, but kind 4 returns whatever the
 * request call returns.
 */
package app.family.ui

import R6.c_2
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.connect.MyVibe
import app.connect.TeamRepository
import app.family.ActionRunnerState
import app.family.FamilyUtils
import app.family2.RequestResultHandler
import app.family2.ResultAction
import app.family2.DalnetorApi
import app.invite.AccountAction
import app.invite.LoadResultHandler
import app.invite.DalnetorSession
import app.json.JsonFactory
import app.onboarding.ActionInvoker
import app.screens.SendMessageJob
import app.studio.MessageBus
import app.studio.RemixJob
import app.studio.VibeStudioUtils
import app.ui.FormScreenKt
import app.ui.HomeScreenKt
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui3.RemixErrorCoroutine
import app.ui3.ShareSheet
import app.ui3.VibeManifest
import it.dalnetor.app.DalnetorAccount
import java.time.DayOfWeek
import java.time.ZonedDateTime
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind selects the branch in invoke. Every secondary constructor maps its parameters onto these
 * slots in a fixed order, and all of them except the one taking kind as a parameter fix kind to a
 * constant.
 */
class ActionRunner(
    val first: Any?,
    val message: Any?,
    val mode: Any?,
    val rrule: Any?,
    val helper: Any?,
    val title: Any?,
    val kind: Int
) : () -> Any? {

    constructor(
        message: MutableState<*>,
        mode: MutableState<*>,
        rrule: MutableState<*>,
        helper: () -> Unit,
        title: () -> Unit,
        first: String
    ) : this(first, message, mode, rrule, helper, title, 5)

    /**
     * ignoredState is accepted but not stored, so the kind 1 branch never sees it.
     */
    constructor(
        helper: Context,
        title: VibeManifest,
        first: CoroutineScope,
        message: MutableState<*>,
        ignoredState: MutableState<*>,
        mode: MutableState<*>,
        rrule: MutableState<*>
    ) : this(first, message, mode, rrule, helper, title, 1)

    constructor(
        first: i0.p_2,
        title: () -> Unit,
        message: MutableState<*>,
        mode: MutableState<*>,
        rrule: MutableState<*>,
        helper: MutableState<*>
    ) : this(first, message, mode, rrule, helper, title, 8)

    // rrule is passed as Any? so that the call goes to the primary constructor
    constructor(
        first: Any?,
        message: MutableState<*>,
        mode: MutableState<*>,
        rrule: MutableState<*>,
        title: MutableFloatState,
        helper: MutableState<*>
    ) : this(first, message, mode, rrule as Any?, helper, title, 7)

    /**
     * Lets the caller choose kind directly, for example for branches such as 0, 3, 4, 6, 9 or 10
     * that no other constructor selects; the values passed must fit the casts of that branch.
     */
    constructor(
        first: Any?,
        helper: Any?,
        title: Any?,
        message: MutableState<*>,
        mode: MutableState<*>,
        rrule: MutableState<*>,
        kind: Int
    ) : this(first, message, mode, rrule, helper, title, kind)

    constructor(
        first: String,
        rrule: String,
        helper: String?,
        message: MutableState<*>,
        title: () -> Unit,
        mode: MutableState<*>
    ) : this(first, message, mode, rrule, helper, title, 11)

    constructor(
        first: CoroutineScope,
        message: MutableState<*>,
        mode: MutableState<*>,
        helper: VibeManifest,
        title: () -> Unit,
        rrule: MutableState<*>
    ) : this(first, message, mode, rrule, helper, title, 12)

    constructor(
        first: CoroutineScope,
        helper: String,
        message: MutableState<*>,
        mode: MutableState<*>,
        title: () -> Unit,
        rrule: MutableState<*>
    ) : this(first, message, mode, rrule, helper, title, 2)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): Any? {
        // Any kind other than 0 to 12 falls into the else branch.
        return when (this.kind) {
            0 -> {
                val scope = this.first as CoroutineScope
                val done = this.message as MutableState<Boolean>
                // The check job is launched only while done is false; once it is true, further
                // calls do nothing.
                if (!done.value) {
                    scope.launch(
                        block = CheckDoneCoroutine(
                            done,
                            this.mode as MutableState<*>,
                            this.rrule as MutableState<*>,
                            this.helper as MutableState<*>,
                            this.title as MutableState<*>
                        )
                    )
                }
                Unit
            }
            1 -> {
                val context = this.helper as Context
                val ctx = this.title as VibeManifest
                val sessionState = this.message as MutableState<Boolean>
                val seenAt = this.mode as MutableState<*>
                val userMessage = this.rrule as MutableState<*>
                // The flag is cleared before either path runs, so it is false on both the
                // signed-in and the sign-in path.
                sessionState.value = false
                val vibeId = ctx.id
                val seenAction = StateAction(seenAt, 3)
                val vibeTitle = ctx.title
                // linkAction is used by both paths below, while seenAction only reaches the
                // sign-in path.
                val linkAction = ManifestAction(context, ctx, userMessage, 1)
                // With a profile the link is sent right away, otherwise after signing in
                if (DalnetorSession.getProfile() != null) {
                    VibeStudioUtils.sendAction(vibeId, vibeTitle, "link", ResultAction(15, linkAction, vibeId))
                } else {
                    DalnetorAccount.signIn(
                        context,
                        AccountAction(seenAction, vibeId, vibeTitle, linkAction, 16, false)
                    )
                }
                Unit
            }
            2 -> {
                val scope = this.first as CoroutineScope
                // helper is the job's string input; this branch itself changes no state and only
                // starts the job.
                scope.launch(
                    block = SendMessageJob(
                        this.helper as String,
                        this.message as MutableState<*>,
                        this.mode as MutableState<*>,
                        this.title as () -> Unit,
                        this.rrule as MutableState<*>
                    )
                )
                Unit
            }
            3 -> {
                val vibeId = this.first as String
                val userMessage = this.helper as String
                val options = this.title as c_2
                val progress = this.message as MutableState<Any?>
                val loading = this.mode as MutableState<*>
                val selectedTeamId = this.rrule as MutableState<*>

                // The body always carries the sphere key, while template is added only when
                // getCategoryWeight returns non-null, so a missing template is left out rather
                // than sent as null.
                val body = JsonFactory.objectOf("sphere", vibeId)
                JsonUtils.getCategoryWeight(options, "template")?.let { body.put("template", it) }
                // progress is cleared before the request starts, so a value from an earlier call
                // does not remain while the new one runs.
                progress.value = null

                // userMessage is the first argument, followed by the method, the path, the body
                // and an empty array; the outcome goes to an ActionRunnerState built from loading
                // and selectedTeamId.
                FamilyUtils.runRequest(
                    userMessage,
                    "POST",
                    "/bridge",
                    body,
                    emptyArray<String>(),
                    ActionRunnerState(loading, selectedTeamId, 1)
                )
                Unit
            }
            4 -> {
                val rrule = this.first as c_2?
                val driver = this.helper as c_2
                val kind = this.title as String
                val selectedTeamId = this.rrule as State<String>
                val eventId = this.message as State<String>
                val userMessage = this.mode as State<String>
                // A non-null rrule means an existing event is patched. Blank fields are sent as
                // clear_rrule or clear_driver flags instead of being left out. For example, a
                // blank rule with a driver value d gives a body with clear_rrule true and driver
                // d. The event id is read from rrule and becomes an empty string when it has none.
                if (rrule != null) {
                    if (eventId.value.isBlank()) driver.put("clear_rrule", true) else driver.put("rrule", eventId.value)
                    if (userMessage.value.isBlank()) driver.put("clear_driver", true) else driver.put("driver", userMessage.value)
                    DalnetorApi.request("PATCH", driver, "/api/teams/$kind/events/${rrule.optString("id", "")}")
                } else {
                    // When an event is created, kind is always set, and blank optional fields are
                    // simply left out because there is nothing to clear.
                    driver.put("kind", selectedTeamId.value)
                    if (eventId.value.isNotBlank()) driver.put("rrule", eventId.value)
                    if (userMessage.value.isNotBlank()) driver.put("driver", userMessage.value)
                    DalnetorApi.request("POST", driver, "/api/teams/$kind/events")
                }
            }
            5 -> {
                val vibeId = this.first as String
                val options = this.message as State<List<String>>
                val eventId = this.mode as State<String>
                val selectedTeamId = this.rrule as MutableState<Any?>
                val onSuccess = this.helper as () -> Unit
                val onError = this.title as () -> Unit

                // Entries are trimmed and empty ones dropped before counting, so [" a ", "", " ",
                // "b"] becomes [a, b] and passes the two-item check.
                val items = options.value.map { it.trim() }.filter { it.isNotEmpty() }
                // Both a non-blank eventId and at least two remaining items are required;
                // otherwise no request is sent, and only an error text is written to
                // selectedTeamId.
                if (!eventId.value.isBlank() && items.size >= 2) {
                    // The next Friday at 20:00 that is not already past
                    val fridayEvening = Ref.ObjectRef<ZonedDateTime>()
                    // Seconds and nanos are zeroed so the target is exactly 20:00:00 in the system
                    // default zone.
                    fridayEvening.element = ZonedDateTime.now().withHour(20).withMinute(0).withSecond(0).withNano(0)
                    // now() is read again on every pass. Example: on a Wednesday at 10:00 the
                    // start is Wednesday 20:00, which steps to Thursday and then to Friday 20:00.
                    // On a Friday at 21:00, today's 20:00 is already past, so the loop runs on to
                    // the following Friday.
                    while (fridayEvening.element.dayOfWeek != DayOfWeek.FRIDAY ||
                        fridayEvening.element.isBefore(ZonedDateTime.now())
                    ) {
                        fridayEvening.element = fridayEvening.element.plusDays(1L)
                    }
                    // The ObjectRef itself is passed, not its value; onSuccess, onError and
                    // selectedTeamId all go to the result handler.
                    DalnetorApi.executeAsync(
                        PendingRequest(vibeId, items, fridayEvening, eventId, 7),
                        RequestResultHandler(onSuccess, onError, selectedTeamId, 1)
                    )
                } else {
                    selectedTeamId.value = LocalizedStrings.getLocalizedString("Нужен вопрос и хотя бы два варианта")
                }
                Unit
            }
            6 -> {
                val selectedTeamId = this.first as MyVibe
                val eventId = this.message as MutableState<Any?>
                val userMessage = this.mode as MutableState<Any?>
                val seenAt = this.rrule as MutableState<Any?>
                val driver = this.helper as MutableState<Any?>
                val kind = this.title as MutableState<Any?>

                // The chosen MyVibe is loaded into the edit states. A null familyCategory becomes
                // an empty string, and both boolean flags start out false.
                eventId.value = selectedTeamId
                userMessage.value = ""
                seenAt.value = selectedTeamId.familyCategory ?: ""
                driver.value = false
                kind.value = false
                Unit
            }
            7 -> {
                val draggedItem = this.first
                val fromIdx = this.message as State<List<Any?>>
                val toIdx = this.mode as State<List<Any?>>
                val dragOffset = this.rrule as MutableState<Any?>
                val otherState = this.title as MutableFloatState
                val dragState = this.helper as State<(Int, Int) -> Unit>

                // indexOf gives -1 when the item is not in a list, and the check below treats that
                // as no move. Example: an item at index 2 in the first list and index 0 in the
                // second calls the reorder callback with (2, 0).
                val from = fromIdx.value.indexOf(draggedItem)
                val to = toIdx.value.indexOf(draggedItem)

                // The offset and the float state are reset before the callback, and also when no
                // move happens, so they are cleared on every drop.
                dragOffset.value = null
                HomeScreenKt.updateOffset(otherState, 0f)

                // Equal indices mean the item ended where it started, so no reorder is requested.
                if (from >= 0 && to >= 0 && from != to) {
                    dragState.value.invoke(from, to)
                }
                Unit
            }
            8 -> {
                // The fields are passed to submitForm in the same order as the kind 8
                // constructor's parameters.
                FormScreenKt.submitForm(
                    this.first as i0.p_2,
                    this.title as () -> Unit,
                    this.message as MutableState<*>,
                    this.mode as MutableState<*>,
                    this.rrule as MutableState<*>,
                    this.helper as MutableState<*>
                )
                Unit
            }
            9 -> {
                val teamId = this.first as Int?
                val selectedTeam = this.message as MutableState<Any?>
                val selectedRole = this.mode as MutableState<Any?>
                val isAdmin = this.rrule as MutableState<Any?>
                val contentScale = this.helper as MutableState<Any?>
                val tabSection = this.title as MutableIntState

                // Switching to teamId resets the selection fields, stores teamId even when it is
                // null, and puts the tab index back to 0.
                selectedTeam.value = ""
                selectedRole.value = null
                isAdmin.value = false
                contentScale.value = teamId
                tabSection.intValue = 0
                Unit
            }
            10 -> {
                val scope = this.first as CoroutineScope
                val loading = this.message as MutableState<Boolean>
                val error = this.mode as MutableState<Any?>
                val vibeId = this.rrule as String
                val callback = this.helper as (Any?) -> Unit
                val bus = this.title as MessageBus

                // loading is set to true before the launch, so further calls do nothing until
                // something sets it back to false; the previous error is cleared at the same time.
                if (!loading.value) {
                    loading.value = true
                    error.value = null
                    scope.launch(
                        block = RemixJob(
                            vibeId,
                            loading,
                            callback,
                            bus,
                            error
                        )
                    )
                }
                Unit
            }
            11 -> {
                val userRole = this.first as String
                val seenAt = this.message as MutableState<Any?>
                val loading = this.mode as MutableState<*>
                val teamId = this.rrule as String
                val kind = this.helper as String?
                val isAdmin = this.title as () -> Unit

                // seenAt is cleared on both paths before any request starts.
                seenAt.value = null
                // Only the exact string "disband" runs the async invoker with ActionHandler. Any
                // other value saves settings instead, and a null helper is sent as an empty
                // string.
                if (userRole == "disband") {
                    val handler = LoadResultHandler(isAdmin, loading, 4)
                    TeamRepository.runAsync(ActionInvoker(teamId, 10), ActionHandler(21, handler, teamId))
                } else {
                    TeamRepository.saveSettings(
                        LoadResultHandler(isAdmin, loading, 5),
                        teamId,
                        kind ?: ""
                    )
                }
                Unit
            }
            12 -> {
                val scope = this.first as CoroutineScope
                val showActions = this.message as MutableState<*>
                val isLoading = this.mode as MutableState<Boolean>
                val ctx = this.helper as VibeManifest
                val userMessage = this.title as () -> Unit
                val seenAt = this.rrule as MutableState<*>

                // The flag is turned off on every call, even when a job is already running and no
                // new one starts.
                ShareSheet.setFlag(showActions, false)
                // isLoading is set to true before the launch, so a repeat call cannot start a
                // second job while it stays true.
                if (!isLoading.value) {
                    isLoading.value = true
                    scope.launch(
                        block = RemixErrorCoroutine(
                            ctx,
                            isLoading,
                            userMessage,
                            seenAt
                        )
                    )
                }
                Unit
            }
            else -> {
                // holder, saver, registry, key and inputs come from first, message, mode, rrule
                // and title, while helper is stored without a cast.
                val holder = this.first as h0.a_2
                val saver = this.message as h0.j
                val registry = this.mode as h0.f_2
                val key = this.rrule as String
                val inputs = this.title as Array<Any?>

                // A changed registry or key makes the registered entry outdated
                var changed = false
                // registry is compared by identity with !==, but key uses != equality, so an equal
                // string that is a new object does not count as a change.
                if (holder.o !== registry) {
                    holder.o = registry
                    changed = true
                }
                if (holder.p != key) {
                    holder.p = key
                    changed = true
                }
                // These three slots are overwritten on every call, whether or not anything
                // changed.
                holder.n = saver
                holder.q = this.helper
                holder.r = inputs
                val entry = holder.s
                // With no change, the existing entry stays as it is. Otherwise z() runs on it, and
                // the slot is cleared before holder.b() is called.
                if (entry != null && changed) {
                    (entry as C0.E_2).z()
                    holder.s = null
                    holder.b()
                }
                Unit
            }
        }
    }
}
