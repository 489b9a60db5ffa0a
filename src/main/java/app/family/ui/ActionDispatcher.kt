/*
 * Routes many Compose UI callbacks through one no-argument function object. Each instance stores
 * three untyped arguments and a case index, and invoke picks the branch by that index and casts
 * the arguments to the types that branch expects. The secondary constructors reorder their
 * parameters into the primary slots, so cases 13, 16 and the manifest-based cases find their
 * values where invoke reads them. Branches write Compose state, call repositories, APIs or
 * executors, or run the passed callbacks, and most return Unit. An instance keeps nothing beyond
 * its constructor values, so invoking it again repeats the same action.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.call.CallErrand
import app.call.PendingAction
import app.call.StateCallback
import app.call.StateHolder
import app.connect.TeamRepository
import app.dispatch.DispatchRunnable
import app.family.ContourCallback
import app.family.FamilyUtils
import app.family.SpeechCallback
import app.family.StringSetter
import app.family.TeamRequest
import app.family2.FamilyMember
import app.family2.Step as PersonalNote
import app.family2.PersonalStore
import app.family2.DalnetorApi
import app.home.AccountRequest
import app.home.AppStateHolders
import app.home.HomePrefs
import app.home.RestoreSupport
import app.home.VibeDeleteRequest as UndoEntry
import app.invite.InviteLoader as InviteTask
import app.invite.Person
import app.invite.ResultStateHandler
import app.invite.DalnetorSession
import app.lira.CalendarDraft
import app.lira.LiraErrandRow
import app.lira.LiraManager
import app.lira.VoiceSession
import app.onboarding.DictationController
import app.onboarding.ListeningState
import app.onboarding.OnboardingStore
import app.onboarding.Sphere2
import app.onboarding.SphereKey
import app.onboarding.SphereResult
import app.onboarding.SpeechController
import app.onboarding.dispatchPendingError
import app.settings.SettingItem
import app.settings.SliderSetting
import app.shop.ShopApi
import app.studio.DeepLinkParser
import app.studio.VibeCard
import app.studio.VibeLink
import app.ui.loadCalendarPrefs
import app.ui.optStringOrNull
import app.ui2.AppMode
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.ProfileSync
import it.dalnetor.app.DalnetorAccount
import org.json.JSONObject

// Android UI action closures collected into one Function0 dispatch host.
class ActionDispatcher(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val caseIndex: Int) : () -> Any? {
    /**
     * Puts the callback in secondArg and the role in thirdArg, which is where case 16 reads them.
     */
    constructor(member: FamilyMember, role: String, onChange: (Any?) -> Any?) : this(member, onChange, role, 16)
    /**
     * Moves the manifest into thirdArg, where cases 22 and 23 read it, and keeps the caller's case
     * index.
     */
    constructor(manifest: VibeManifest, firstArg: Any?, state: MutableState<*>, caseIndex: Int) : this(firstArg, state, manifest, caseIndex)
    /**
     * Stores teamId first and the callback second, matching the casts in case 13.
     */
    constructor(callback: (Any?) -> Any?, teamId: String, status: String) : this(teamId, callback, status, 13)

    /**
     * Each branch casts its arguments unchecked, so an instance built with the wrong case index or
     * argument order fails at invoke time, not at construction.
     */
    override fun invoke(): Any? { val unit = Unit; when (caseIndex) {
        // Saves the sharing settings before the callback receives the manifest.
        0 -> { val viewModel = firstArg as BuilderViewModel; val callback = secondArg as (Any?) -> Any?; val manifest = thirdArg as VibeManifest; viewModel.saveSharing(); callback(manifest); return unit }
        // The icon is replaced only when it is not already a glyph: "glyph:star" stays, while an
        // image icon becomes "glyph:" plus the given glyph.
        1 -> { val viewModel = firstArg as BuilderViewModel; val sphere = secondArg as String; val glyph = thirdArg as String; viewModel.sphere.value = sphere; if (!(viewModel.icon.value.startsWith("glyph:"))) viewModel.setIcon("glyph:" + glyph); return unit }
        // Replaces the mark with a copy carrying the new text rather than editing it in place.
        2 -> { val original = secondArg as Mark; val text = thirdArg as String; val viewModel = firstArg as BuilderViewModel; viewModel.updateMark(original.withText(text)); return unit }
        // Blank steps are dropped before the brick note is appended, and the caller's proceed
        // action runs whether or not refinement was possible.
        3 -> { val viewModel = firstArg as BuilderViewModel; val fallback = secondArg as VibeBrick; val proceed = thirdArg as () -> Any?; if (viewModel.canRefine()) { val currentSteps = viewModel.currentSteps().filter { it.text.isNotBlank() }
                                // Fills the localized template with the brick title and what it
                                // gives, then appends its api text.
                                val note = LocalizedStrings.getLocalizedString("Подключи кирпич «{0}»: {1}.", fallback.title, fallback.gives) + " " + fallback.api
                                // The note is cut to 1000 characters before it becomes a mark.
                                viewModel.refine(ArrayList(currentSteps + viewModel.newMark(note.take(1000))))
                            }
                            proceed(); return unit }
        // Cards whose kind is "store" take the store action, and every other kind takes the
        // installed action.
        4 -> { val card = firstArg as Card; val storeAction = secondArg as () -> Any?; val installed = thirdArg as () -> Any?; if (card.isStore) storeAction() else installed(); return unit }
        // Only the text after the last '/' is tested, or the whole trimmed code if it has no
        // slash, so "a/T-42" goes to team confirmation and "ABC" to the invite task; the untrimmed
        // value is what gets sent.
        5 -> { val codeState = firstArg as MutableState<String>; val callback = secondArg as () -> Any?; val errorState = thirdArg as MutableState<Any?>; val clean = codeState.value.trim(); if (clean.substringAfterLast('/', clean).startsWith("T-")) TeamRepository.confirmCode(ResultStateHandler(callback, errorState, 0), codeState.value) else DalnetorSession.executor.execute(InviteTask(0, ResultStateHandler(callback, errorState, 1), codeState.value)); return unit }
        // Clears the anchor before marking this person as selected.
        6 -> { val current = firstArg as Person; val anchor = secondArg as MutableState<Person?>; val selected = thirdArg as MutableState<Person?>; anchor.value = null; selected.value = current; return unit }
        // Title and start are asserted non-null, so an errand without them throws before any
        // calendar call.
        7 -> { val calendar = firstArg as Context; val event = secondArg as CallErrand; val requestId = thirdArg as MutableState<Long?>; LiraManager.addCalendarEvent(calendar, CalendarDraft(event.calendarEventTitle!!, event.calendarEventStart!!, null, event.calleeName, null, 720), StateUpdater(requestId as MutableState<Any?>, 21) as (String?) -> Unit); return unit }
        // Closes the confirmation before the cancel request is issued for this errand.
        8 -> { val cancel = firstArg as (String, String) -> Any?; val errand = secondArg as String; val confirming = thirdArg as MutableState<Boolean>; confirming.value = false; cancel("POST", "/api/lira/plans/" + errand + "/cancel"); return unit }
        // Whether the profile was active is read before the DELETE and handed to the callback.
        9 -> { val profile = firstArg as JSONObject; val contour = secondArg as (String, String, JSONObject?, Any?) -> Any?; val deleting = thirdArg as MutableState<Boolean>; val active = profile.optStringOrNull("state") == "active"; contour("DELETE", "/contour", null, ContourCallback(0, deleting, active)); return unit }
        // Nothing is sent while the outcome text is null, and mood is added to the body only when
        // present.
        10 -> { val completion = firstArg as (String, String, JSONObject) -> Any?; val text = secondArg as MutableState<String?>; val mood = thirdArg as MutableState<String?>; text.value?.let { action -> val body = JSONObject(); body.put("outcome", action); mood.value?.let { value -> body.put("mood", value) }; completion("POST", "/step/check", body) }; return unit }
        // A response without an id yields the path "/goals//progress".
        11 -> { val familyUtils = firstArg as String; val stepResponse = secondArg as JSONObject; val progressDialog = thirdArg as MutableState<JSONObject?>; FamilyUtils.runRequest(familyUtils, "POST", "/goals/" + stepResponse.optString("id", "") + "/progress", null, arrayOf("goals", "home"), StringSetter(progressDialog, 6)); return unit }
        // Deletes the event remotely, then for each linked key starting with the event id and '@'
        // deletes the host calendar entry named before the first '|' (ignoring failures), removes
        // the key and writes the remaining map back; with no activity it returns null.
        12 -> { val deleteError = firstArg as String; val request = secondArg as String; val ownerEmail = thirdArg as ComponentActivity?; DalnetorApi.request("DELETE", null, "/api/teams/" + deleteError + "/events/" + request); return ownerEmail?.let { val linked = loadCalendarPrefs(it, deleteError); for (v in linked.keys().asSequence().toList().filter { m -> m.startsWith(request + "@") }) { val value = linked.optString(v, ""); value.split("|").firstOrNull()?.let { eventId -> runCatching { HostCalendar.delete("family:" + deleteError, eventId) } }; linked.remove(v) }; it.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).edit().putString("cal." + deleteError, linked.toString()).apply(); unit } }
        // Wraps the team id and status in a request object and passes it to the callback.
        13 -> { val teamName = secondArg as (Any?) -> Any?; val teamId = firstArg as String; val statusHandler = thirdArg as String; teamName(TeamRequest(teamId, statusHandler, 5)); return unit }
        // Puts the new note first and drops any stored note with the same title, so a title
        // appears once, then flags completion.
        14 -> { val cleanupStatus = firstArg as Context; val saveError = secondArg as JSONObject; val job = thirdArg as MutableState<Boolean>; val newText = saveError.optString("title", ""); val starter = saveError.optString("text", ""); val added = listOf(PersonalNote(newText, starter, System.currentTimeMillis(), null)); val kept = PersonalStore.loadPersonal(cleanupStatus).filter { m -> m.title != newText }; PersonalStore.savePersonal(cleanupStatus, ArrayList(added + kept)); job.value = true; return unit }
        // Unlike most branches, this returns the PATCH result to the caller.
        15 -> { val teamInvite = firstArg as String; val dailyEdit = secondArg as FamilyMember; val startDate = thirdArg as JSONObject; return DalnetorApi.request("PATCH", startDate, "/api/teams/" + teamInvite + "/people/" + dailyEdit.sub) }
        // Sends a role change only when the chosen role differs from the member's current one.
        16 -> { val teamRotate = firstArg as FamilyMember; val daily = thirdArg as String; val joinTeam = secondArg as (Any?) -> Any?; if (teamRotate.getFamilyRole() != daily) { val change = JSONObject(); change.put("family_role", daily); joinTeam(change) }; return unit }
        // Snaps the slider value to the nearest step within its range before reporting it.
        17 -> { val siteInvite = firstArg as SettingItem; val onChange = secondArg as (Float) -> Any?; val listener = thirdArg as MutableFloatState; val slider = siteInvite as SliderSetting; val step = slider.step; val min = slider.min; if (step > 0f) listener.floatValue = (Math.round((listener.floatValue - min) / step) * step + min).coerceIn(min, slider.max); onChange(listener.floatValue); return unit }
        // An empty answer triggers the status action, and otherwise the keyboard is hidden.
        18 -> { val setStatus = firstArg as () -> Any?; val introInput = secondArg as SoftwareKeyboardController?; val answer = thirdArg as MutableState<String>; if (answer.value.isEmpty()) setStatus() else introInput?.hide(); return unit }
        // Stores the chosen value, then hides the keyboard if one is present.
        19 -> { val onMode = firstArg as String; val launch = secondArg as SoftwareKeyboardController?; val height = thirdArg as MutableState<String>; height.value = onMode; launch?.hide(); return unit }
        // Both paths reset listening, hide the keyboard and approve first; a row with a route
        // hands it to the state holder, and a row without one switches to the Lira screen and
        // marks an order pending.
        20 -> { val errandRow = firstArg as LiraErrandRow; val onClick = secondArg as SoftwareKeyboardController?; val approve = thirdArg as () -> Any?; val route: PendingAction? = errandRow.route; if (route != null) { SpeechController.resetListening(); onClick?.hide(); approve(); StateHolder.setState(route) } else { SpeechController.resetListening(); onClick?.hide(); approve(); AppStateHolders.setScreen(AppMode.Lira); ShopApi.setOrderPending(true) }; return unit }
        // The vibe link is queued only after the request callback has run.
        21 -> { val vibeCard = firstArg as VibeCard; val approve = secondArg as SoftwareKeyboardController?; val request = thirdArg as () -> Any?; SpeechController.resetListening(); approve?.hide(); request(); DeepLinkParser.enqueueLink(VibeLink(vibeCard.vibeId)); return unit }
        // Closes the picker before storing the tile size for this manifest.
        22 -> { val group = thirdArg as VibeManifest; val alias = firstArg as AccountRequest; val label = secondArg as MutableState<Boolean>; label.value = false; HomePrefs.setTileSize(group.id, alias); return unit }
        // Choosing the app's own sphere drops the override, any other sphere stores one.
        23 -> { val group = thirdArg as VibeManifest; val alias = firstArg as Sphere2; val label = secondArg as MutableState<Boolean>; label.value = false; val appId = group.id; val sphereId = alias.id; val found = (InstalledApps.installedApps + InstalledApps.installedList).firstOrNull { it.id == appId }; val overrides = if (found?.sphere == sphereId) InstalledApps.sphereOverrides.value - appId else InstalledApps.sphereOverrides.value + (appId to sphereId); if (overrides != InstalledApps.sphereOverrides.value) { InstalledApps.sphereOverrides.value = overrides; InstalledApps.prefs.edit().putString("spheres", JSONObject(overrides).toString()).apply(); ProfileSync.markChanged(ProfileSync.Group.Spheres) }; return unit }
        // The delete flag is raised before the background task starts, so the UI reflects it at
        // once.
        24 -> { val triggerState = firstArg as UndoEntry; val deleteQueue = secondArg as MutableState<Boolean>; val toast = thirdArg as MutableState<Any?>; deleteQueue.value = true; RestoreSupport.executor.execute(RunnableTask(triggerState.kind, triggerState.id, StateCallback(deleteQueue, triggerState, toast, 13), 8)); return unit }
        // A finished session is left alone; a listening one is paused, its pipe closed and
        // recognizer stopped (errors ignored), with a follow-up posted after 1500 ms, while any
        // other state stops outright.
        25 -> { val spellChecker = firstArg as DictationController; val settingName = secondArg as (Any?) -> Any?; val submit = thirdArg as () -> Any?; val settingLabel = SpeechCallback(submit, settingName); if (spellChecker.state == ListeningState.Finished) return unit; val started = spellChecker.state == ListeningState.Listening; spellChecker.onResult = settingLabel; spellChecker.accumulateElapsed(); if (started) { spellChecker.state = ListeningState.Paused; if (spellChecker.listening) { spellChecker.closePipe(); runCatching { spellChecker.recognizer?.stopListening() } }; spellChecker.handler.postDelayed(DispatchRunnable(9, spellChecker), 1500L) } else spellChecker.stop(); return unit }
        // Toggles a sphere: a selected one is removed unless it is the last, and a new one evicts
        // the oldest when two or more are held, so [a,b] plus c gives [b,c] and [a] minus a stays
        // [a].
        26 -> { val joinError = firstArg as List<Any?>; val removeTeam = secondArg as SphereResult; val promptCallback = thirdArg as MutableState<List<Any?>?>; val updated = joinError.toMutableList(); val code = removeTeam.sphere.id; if (code in updated) { if (updated.size > 1) updated.remove(code) } else { if (updated.size >= 2) updated.removeAt(0); updated.add(code) }; promptCallback.value = updated; return unit }
        // Ends the voice session, then starts the app if onboarding has a name and reports
        // otherwise.
        27 -> { val endSession = firstArg as VoiceSession; val startup = secondArg as () -> Any?; val report = thirdArg as () -> Any?; endSession.endSession(); if (OnboardingStore.current().name.isNotEmpty()) startup() else report(); return unit }
        // The pending flag blocks repeat taps, and loading is cleared before sign-in is awaited.
        28 -> { val appContext = firstArg as Context; val pending = secondArg as MutableState<Boolean>; val loading = thirdArg as MutableState<Any?>; if (!pending.value) { loading.value = null; pending.value = true; DalnetorAccount.whenSignedIn(appContext, ResultHandler(pending as MutableState<Any?>, loading, 20)) } ; return unit }
        else -> { val ids = firstArg as SnapshotStateList<Any?>; val error = secondArg as MutableState<String?>; val householdDefaults = thirdArg as MutableState<String?>; if (ids.lastOrNull() == SphereKey.key) dispatchPendingError(error, householdDefaults); if (ids.isNotEmpty()) ids.removeAt(ids.lastIndex); return unit } } }

}
